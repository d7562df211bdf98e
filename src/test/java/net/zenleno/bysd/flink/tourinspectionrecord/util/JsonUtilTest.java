/*
 * Checks JsonUtil's time handling both ways: LocalDateTime is read from and written as epoch
 * milliseconds at UTC+8.
 */
package net.zenleno.bysd.flink.tourinspectionrecord.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDateTime;

import net.zenleno.bysd.flink.tourinspectionrecord.dto.LocationConvertedDTO;
import net.zenleno.bysd.flink.tourinspectionrecord.dto.TourInspectionRecordDTO;

import org.junit.jupiter.api.Test;

class JsonUtilTest {

    @Test
    void readsEpochMillisAsUtcPlus8() {
        LocationConvertedDTO location = JsonUtil.parse("{\"workCardId\":\"WC1\",\"userId\":7,\"reportTime\":1000}", LocationConvertedDTO.class);
        // 1000 ms after the epoch is 00:00:01 UTC, which at UTC+8 reads 08:00:01.
        assertEquals(LocalDateTime.of(1970, 1, 1, 8, 0, 1), location.getReportTime());
    }

    @Test
    void writesTimesAsEpochMillisAndNullAsNull() {
        TourInspectionRecordDTO record = new TourInspectionRecordDTO();
        record.setStartTime(LocalDateTime.of(1970, 1, 1, 8, 0, 1));
        // Fields left unset are written as JSON null, not left out.
        assertEquals("{\"id\":null,\"workCardId\":null,\"userId\":null,\"startTime\":1000,\"endTime\":null}", JsonUtil.toJsonString(record));
    }
}
