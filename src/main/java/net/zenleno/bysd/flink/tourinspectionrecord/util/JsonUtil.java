package net.zenleno.bysd.flink.tourinspectionrecord.util;

import java.io.IOException;
import java.io.UncheckedIOException;

import net.zenleno.bysd.flink.tourinspectionrecord.json.MyJavaTimeModule;

import org.apache.flink.shaded.jackson2.com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON through Flink's shaded Jackson, with LocalDateTime as epoch milliseconds at UTC+8. Failures
 * are unchecked, because toJsonString runs inside the Kafka serialization schema.
 */
public class JsonUtil {

    /**
     * One shared mapper for all calls, so every read and write uses the module's epoch-millis form
     * for LocalDateTime at UTC+8.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper().registerModule(new MyJavaTimeModule());

    public static <T> T parse(String json, Class<T> clazz) {
        try {
            return OBJECT_MAPPER.readValue(json, clazz);
        } catch (IOException e) {
            // Callers such as tests and the Kafka schema get a runtime exception and need no
            // checked handling.
            throw new UncheckedIOException(e);
        }
    }

    public static String toJsonString(Object object) {
        try {
            return OBJECT_MAPPER.writeValueAsString(object);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
