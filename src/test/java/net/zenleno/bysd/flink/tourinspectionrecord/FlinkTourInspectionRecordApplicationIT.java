/*
 * Runs the whole job end to end: it writes five location reports for two work cards to the input
 * topic, starts the application's main on a background thread, then reads the output topic until
 * the expected tour records arrive or three minutes pass. Each output value is parsed back, so
 * only its id, start and end are compared.
 */
package net.zenleno.bysd.flink.tourinspectionrecord;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import net.zenleno.bysd.flink.tourinspectionrecord.dto.TourInspectionRecordDTO;
import net.zenleno.bysd.flink.tourinspectionrecord.kafka.KafkaTopic;
import net.zenleno.bysd.flink.tourinspectionrecord.util.DateUtil;
import net.zenleno.bysd.flink.tourinspectionrecord.util.JsonUtil;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.apache.kafka.common.serialization.StringSerializer;
import org.junit.jupiter.api.Test;

/**
 * Runs the job through main against the broker of stubs/kafka on localhost:9092, which the README's
 * test command starts.
 */
class FlinkTourInspectionRecordApplicationIT {

    private static final String BOOTSTRAP_SERVERS = "localhost:9092";
    private static final LocalDateTime T0 = LocalDateTime.of(2024, 5, 1, 10, 0);

    @Test
    void joinsReportsFromKafkaIntoTourRecords() throws Exception {
        // A fresh UUID per run names both work cards and the groups, so records left on the broker
        // by earlier runs carry other keys and are skipped by the startsWith checks below.
        String run = UUID.randomUUID().toString();
        String cardA = "A-" + run;
        String cardB = "B-" + run;

        // Sent before the job starts, so the input topic exists when the consumer looks for it.
        Properties producerProperties = new Properties();
        producerProperties.setProperty("bootstrap.servers", BOOTSTRAP_SERVERS);
        try (KafkaProducer<String, String> producer = new KafkaProducer<>(producerProperties, new StringSerializer(), new StringSerializer())) {
            // Card A's reports go T0, T0+3, T0+2, T0+10: T0+2 is older than the tour's end and
            // should yield no record, and T0+10 comes seven minutes after T0+3, so it opens a
            // second tour.
            for (String report : new String[]{report(cardA, T0), report(cardB, T0.plusMinutes(1)), report(cardA, T0.plusMinutes(3)),
                    report(cardA, T0.plusMinutes(2)), report(cardA, T0.plusMinutes(10))}) {
                // get() blocks until each send is acknowledged, so a send error surfaces here and
                // the reports go out one after another.
                producer.send(new ProducerRecord<>(KafkaTopic.TOPIC_LOCATION_DATA_CONVERTED, report)).get();
            }
        }

        Thread job = new Thread(() -> {
            try {
                FlinkTourInspectionRecordApplication.main(new String[]{"--bootstrap.servers", BOOTSTRAP_SERVERS, "--group.id", run});
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // A daemon thread does not keep the JVM alive, so the test can end while main still runs.
        job.setDaemon(true);
        job.start();

        List<String> recordsA = new ArrayList<>();
        List<String> recordsB = new ArrayList<>();
        Properties consumerProperties = new Properties();
        consumerProperties.setProperty("bootstrap.servers", BOOTSTRAP_SERVERS);
        // A group of its own reading from earliest, so records the job writes before the
        // subscription takes effect are still seen.
        consumerProperties.setProperty("group.id", run + "-reader");
        consumerProperties.setProperty("auto.offset.reset", "earliest");
        try (KafkaConsumer<String, String> consumer = new KafkaConsumer<>(consumerProperties, new StringDeserializer(), new StringDeserializer())) {
            consumer.subscribe(List.of(KafkaTopic.TOPIC_TOUR_INSPECTION_RECORD));
            // Waits for three card A records and at least one card B record; after 180,000 ms it
            // gives up and the assertions show what arrived.
            long deadline = System.currentTimeMillis() + 180_000;
            // The late report would come before the last record of card A, in the same partition.
            while ((recordsA.size() < 3 || recordsB.isEmpty()) && System.currentTimeMillis() < deadline) {
                for (ConsumerRecord<String, String> record : consumer.poll(Duration.ofSeconds(1))) {
                    if (record.key().startsWith(cardA)) {
                        recordsA.add(record.key() + " " + summary(record.value()));
                    } else if (record.key().startsWith(cardB)) {
                        recordsB.add(record.key() + " " + summary(record.value()));
                    }
                }
            }
        }

        // Keys are workCardId_userId, and ids add the tour start as yyyyMMddHHmmss, so T0 =
        // 2024-05-01 10:00 gives _20240501100000; the first tour of card A is emitted twice, then
        // extended to T0+3.
        assertEquals(List.of(
                cardA + "_7 " + cardA + "_7_20240501100000 " + T0 + " " + T0,
                cardA + "_7 " + cardA + "_7_20240501100000 " + T0 + " " + T0.plusMinutes(3),
                cardA + "_7 " + cardA + "_7_20240501101000 " + T0.plusMinutes(10) + " " + T0.plusMinutes(10)), recordsA);
        assertEquals(List.of(cardB + "_7 " + cardB + "_7_20240501100100 " + T0.plusMinutes(1) + " " + T0.plusMinutes(1)), recordsB);
    }

    private static String report(String workCardId, LocalDateTime reportTime) {
        return "{\"workCardId\":\"" + workCardId + "\",\"userId\":7,\"reportTime\":" + DateUtil.localDateTimeToLong(reportTime) + "}";
    }

    private static String summary(String json) {
        TourInspectionRecordDTO record = JsonUtil.parse(json, TourInspectionRecordDTO.class);
        return record.getId() + " " + record.getStartTime() + " " + record.getEndTime();
    }
}
