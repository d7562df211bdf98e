/*
 * Writes a LocalDateTime as a JSON number, using DateUtil's conversion to long, and writes a null
 * value as JSON null. It uses the Jackson copy that Flink shades.
 */
package net.zenleno.bysd.flink.tourinspectionrecord.json;

import java.io.IOException;
import java.time.LocalDateTime;
import java.util.Objects;

import net.zenleno.bysd.flink.tourinspectionrecord.util.DateUtil;

import org.apache.flink.shaded.jackson2.com.fasterxml.jackson.core.JsonGenerator;
import org.apache.flink.shaded.jackson2.com.fasterxml.jackson.databind.JsonSerializer;
import org.apache.flink.shaded.jackson2.com.fasterxml.jackson.databind.SerializerProvider;

/**
 * LocalDateTime类型  转 long类型
 */
public class LocalDateTimeToLongJsonSerializer extends JsonSerializer<LocalDateTime> {

    @Override
    public void serialize(LocalDateTime date, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
        if (Objects.isNull(date)) {
            jsonGenerator.writeNull();
        } else {
            jsonGenerator.writeNumber(DateUtil.localDateTimeToLong(date));
        }
    }
}
