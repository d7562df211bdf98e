/*
 * Formats LocalDateTime values as text and converts them to and from epoch milliseconds, using a
 * fixed UTC+8 offset both ways so a round trip keeps the wall-clock time.
 */
package net.zenleno.bysd.flink.tourinspectionrecord.util;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Objects;

public class DateUtil {
    public static final String PATTERN_DATE_TIME_NO_SPLIT = "yyyyMMddHHmmss";

    /**
     * Gives fourteen digits with no separators on a 24-hour clock.
     */
    public static final DateTimeFormatter FORMATTER_DATE_TIME_NO_SPLIT = DateTimeFormatter.ofPattern(PATTERN_DATE_TIME_NO_SPLIT);

    public static String format(LocalDateTime src, DateTimeFormatter formatter) {
        return format(src, formatter, false);
    }

    /**
     * If nullable is false, a null src throws NullPointerException from src.format.
     */
    public static String format(LocalDateTime src, DateTimeFormatter formatter, boolean nullable) {
        if (nullable && Objects.isNull(src)) {
            return null;
        }
        return src.format(formatter);
    }

    /**
     * Reads src as wall-clock time at UTC+8, so the result is eight hours of milliseconds earlier
     * than reading it as UTC.
     */
    public static long localDateTimeToLong(LocalDateTime src)  {
        return src.toInstant(ZoneOffset.of("+8")).toEpochMilli();
    }

    public static LocalDateTime longToLocalDateTime(long src) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(src), ZoneOffset.of("+8"));
    }
}
