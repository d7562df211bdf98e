/*
 * Checks that a bootstrap.servers value of only whitespace makes buildProducer throw a
 * RuntimeException carrying exactly the message asserted below.
 */
package net.zenleno.bysd.flink.tourinspectionrecord.kafka;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Properties;

import org.junit.jupiter.api.Test;

class FlinkKafkaBuilderTest {

    @Test
    void failsAtOnceWithBlankBootstrapServers() {
        Properties properties = new Properties();
        // One space, not an empty string, so the check is on blankness.
        properties.setProperty("bootstrap.servers", " ");
        RuntimeException e = assertThrows(RuntimeException.class, () -> new FlinkKafkaBuilder(properties).buildProducer());
        assertEquals("bootstrap.servers is blank!", e.getMessage());
    }
}
