/*
 * Holds the job name, which is used as the Kafka group id, in the checkpoint path and as the
 * output topic name.
 */
package net.zenleno.bysd.flink.tourinspectionrecord.constant;

public class AppConstant {
    public static final String APP_NAME = "bysd-flink-tour-inspection-record";
}
