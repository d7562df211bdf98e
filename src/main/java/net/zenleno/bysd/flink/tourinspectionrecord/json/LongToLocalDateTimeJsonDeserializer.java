package net.zenleno.bysd.flink.tourinspectionrecord.json;

import java.io.IOException;
import java.time.LocalDateTime;

import net.zenleno.bysd.flink.tourinspectionrecord.util.DateUtil;

import org.apache.flink.shaded.jackson2.com.fasterxml.jackson.core.JsonParser;
import org.apache.flink.shaded.jackson2.com.fasterxml.jackson.databind.DeserializationContext;
import org.apache.flink.shaded.jackson2.com.fasterxml.jackson.databind.JsonDeserializer;

/**
 * long类型 转 LocalDateTime类型
 */
public class LongToLocalDateTimeJsonDeserializer extends JsonDeserializer<LocalDateTime> {

    /**
     * Reads epoch milliseconds via DateUtil; a JSON null never reaches here and stays null.
     */
    @Override
    public LocalDateTime deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException {
        // getValueAsLong gives 0 for a value it cannot turn into a number, so such input reads as
        // the epoch rather than failing; 1000 reads as 1970-01-01T08:00:01.
        return DateUtil.longToLocalDateTime(jsonParser.getValueAsLong());
    }
}
