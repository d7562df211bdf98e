/*
 * Names the input topic of location reports and the output topic of tour records.
 */
package net.zenleno.bysd.flink.tourinspectionrecord.kafka;

public class KafkaTopic {

    public static final String TOPIC_LOCATION_DATA_CONVERTED = "bysd-location-data-converted";
    /**
     * The output topic's name is the same string as AppConstant.APP_NAME.
     */
    public static final String TOPIC_TOUR_INSPECTION_RECORD = "bysd-flink-tour-inspection-record";
}
