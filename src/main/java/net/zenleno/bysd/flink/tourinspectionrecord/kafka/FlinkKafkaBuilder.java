/*
 * Builds the Kafka source and sink for the job from the application properties. The consumer reads
 * raw strings from the converted-location topic. The producer writes each TourInspectionRecordDTO
 * as UTF-8 JSON to the record topic, keyed by work card and user. bootstrap.servers is required
 * for both, while group.id and auto.offset.reset have defaults. The property lookups run when a
 * build method is called, so a missing server list fails while the job graph is being built.
 */
package net.zenleno.bysd.flink.tourinspectionrecord.kafka;

import java.nio.charset.StandardCharsets;
import java.util.Properties;

import net.zenleno.bysd.flink.tourinspectionrecord.constant.AppConstant;
import net.zenleno.bysd.flink.tourinspectionrecord.dto.TourInspectionRecordDTO;
import net.zenleno.bysd.flink.tourinspectionrecord.util.JsonUtil;

import org.apache.commons.lang3.StringUtils;
import org.apache.flink.api.common.serialization.SimpleStringSchema;
import org.apache.flink.streaming.connectors.kafka.FlinkKafkaConsumer;
import org.apache.flink.streaming.connectors.kafka.FlinkKafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;

public class FlinkKafkaBuilder {
    /**
     * Holds the command-line properties that main passes in; the builder reads them but never
     * changes them.
     */
    private final Properties appProperties;

    private static final String PROP_BOOTSTRAP_SERVERS = "bootstrap.servers";
    private static final String PROP_GROUP_ID = "group.id";
    private static final String DEFAULT_GROUP_ID = AppConstant.APP_NAME;
    private static final String PROP_AUTO_OFFSET_RESET = "auto.offset.reset";
    /**
     * "earliest" makes a group that has no committed offsets start from the beginning of the
     * topic.
     */
    private static final String DEFAULT_AUTO_OFFSET_RESET = "earliest";



    public FlinkKafkaBuilder(Properties appProperties) {
        this.appProperties = appProperties;
    }

    public FlinkKafkaConsumer<String> buildConsumer() {
        // SimpleStringSchema hands each message to the job as a plain string, and the application
        // parses that string as JSON.
        return new FlinkKafkaConsumer<>(KafkaTopic.TOPIC_LOCATION_DATA_CONVERTED, new SimpleStringSchema(), getConsumerProperties());
    }

    public FlinkKafkaProducer<TourInspectionRecordDTO> buildProducer() {
        return new FlinkKafkaProducer<>(
                KafkaTopic.TOPIC_TOUR_INSPECTION_RECORD,
                (element, timestamp) -> {
                    // The key "workCardId_userId" makes Kafka's default partitioner send every
                    // record of one pair to the same partition.
                    byte[] key = (element.getWorkCardId() + "_" + element.getUserId()).getBytes(StandardCharsets.UTF_8);
                    byte[] value = JsonUtil.toJsonString(element).getBytes(StandardCharsets.UTF_8);
                    // A null partition leaves the choice to Kafka, and the Flink element timestamp
                    // becomes the record timestamp.
                    return new ProducerRecord<>(KafkaTopic.TOPIC_TOUR_INSPECTION_RECORD, null, timestamp, key, value);
                },
                getProducerProperties(),
                FlinkKafkaProducer.Semantic.AT_LEAST_ONCE);
    }

    private Properties getConsumerProperties() {
        Properties properties = new Properties();
        properties.setProperty(PROP_BOOTSTRAP_SERVERS, getBootstrapServers());
        properties.setProperty(PROP_GROUP_ID, getGroupId());
        properties.setProperty(PROP_AUTO_OFFSET_RESET, getAutoOffsetReset());
        return properties;
    }

    /**
     * Only the server list is passed to the producer; all other producer settings keep Kafka's
     * defaults.
     */
    private Properties getProducerProperties() {
        Properties properties = new Properties();
        properties.setProperty(PROP_BOOTSTRAP_SERVERS, getBootstrapServers());
        return properties;
    }

    private String getAutoOffsetReset() {
        return this.appProperties.getProperty(PROP_AUTO_OFFSET_RESET, DEFAULT_AUTO_OFFSET_RESET);
    }

    private String getGroupId() {
        return this.appProperties.getProperty(PROP_GROUP_ID, DEFAULT_GROUP_ID);
    }

    /**
     * Fails with a RuntimeException when the property is missing or blank, because both the
     * consumer and the producer need it.
     */
    private String getBootstrapServers() {
        String bootstrapServers = this.appProperties.getProperty(PROP_BOOTSTRAP_SERVERS);
        if (StringUtils.isBlank(bootstrapServers)) {
            throw new RuntimeException("bootstrap.servers is blank!");
        }
        return bootstrapServers;
    }

}
