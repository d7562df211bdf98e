/*
 * Builds and starts the streaming job that turns location reports read from Kafka into tour
 * inspection records. Each JSON message is parsed into a LocationConvertedDTO and keyed by work
 * card and user, so that TourInspectionRecordMapFunction keeps its first and last report times
 * separately for each pair. Null results from that function are dropped, and each remaining record
 * goes both to the Kafka producer and, as JSON, to stdout. The state backend is set before any
 * operator is added, and checkpoints are taken every 30 seconds.
 */
package net.zenleno.bysd.flink.tourinspectionrecord;

import java.util.Objects;
import java.util.Properties;

import net.zenleno.bysd.flink.tourinspectionrecord.constant.AppConstant;
import net.zenleno.bysd.flink.tourinspectionrecord.dto.LocationConvertedDTO;
import net.zenleno.bysd.flink.tourinspectionrecord.dto.TourInspectionRecordDTO;
import net.zenleno.bysd.flink.tourinspectionrecord.flink.StateBackendBuilder;
import net.zenleno.bysd.flink.tourinspectionrecord.functions.TourInspectionRecordMapFunction;
import net.zenleno.bysd.flink.tourinspectionrecord.kafka.FlinkKafkaBuilder;
import net.zenleno.bysd.flink.tourinspectionrecord.util.JsonUtil;

import org.apache.flink.api.java.utils.ParameterTool;
import org.apache.flink.streaming.api.datastream.DataStream;
import org.apache.flink.streaming.api.environment.CheckpointConfig;
import org.apache.flink.streaming.api.environment.StreamExecutionEnvironment;
import org.apache.flink.streaming.api.functions.sink.PrintSinkFunction;

public class FlinkTourInspectionRecordApplication {

    public static void main(String[] args) throws Exception {
        // Arguments are read in "--key value" form, and the one Properties object configures both
        // the state backend and Kafka.
        Properties properties = ParameterTool.fromArgs(args).getProperties();

        final StreamExecutionEnvironment env = StreamExecutionEnvironment.getExecutionEnvironment();

        // A checkpoint runs every 30000 ms, and the AT_LEAST_ONCE producer flushes pending records
        // at each checkpoint.
        env.enableCheckpointing(30000);
        env.setStateBackend(StateBackendBuilder.buildFsStateBackend(properties));

        //取消flink任务的时候，是否进行保存checkpoint
        env.getCheckpointConfig().enableExternalizedCheckpoints(CheckpointConfig.ExternalizedCheckpointCleanup.RETAIN_ON_CANCELLATION);


        FlinkKafkaBuilder flinkKafkaBuilder = new FlinkKafkaBuilder(properties);
        // Every operator gets a fixed uid so that its state can be matched to it again when the
        // job is restored from a checkpoint or savepoint.
        DataStream<String> stream = env.addSource(flinkKafkaBuilder.buildConsumer()).uid("kafka_consumer").name("kafka_consumer");


        // The key must match the record key built in FlinkKafkaBuilder.buildProducer, so
        // "card_user" state and output partitions line up.
        DataStream<TourInspectionRecordDTO> resultStream = stream
                .map(json -> JsonUtil.parse(json, LocationConvertedDTO.class)).uid("map_to_LocationConvertedDTO").name("map_to_LocationConvertedDTO")
                .keyBy(locationConvertedDTO -> locationConvertedDTO.getWorkCardId() + "_" + locationConvertedDTO.getUserId())
                .map(new TourInspectionRecordMapFunction()).uid("map_to_TourInspectionRecordMap").name("map_to_TourInspectionRecordMap")
                .filter(Objects::nonNull).uid("filter_non_null").name("filter_non_null");

        // Records are serialized inside the producer's schema lambda, so this sink takes the DTOs
        // directly.
        resultStream.addSink(flinkKafkaBuilder.buildProducer()).uid("kafka_producer").name("kafka_producer");
        // The print branch writes the same records as JSON to the task managers' stdout.
        resultStream.map(JsonUtil::toJsonString).uid("map_to_json").name("map_to_json")
                .addSink(new PrintSinkFunction()).uid("print").name("print");


        // Nothing runs until execute; it blocks while the job is running.
        env.execute(AppConstant.APP_NAME);
    }

}
