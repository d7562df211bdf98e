/*
 * Drives TourInspectionRecordMapFunction through Flink's keyed operator test harness one report at
 * a time and checks the record each report yields. The harness keeps keyed state between calls, so
 * each test replays a sequence and checks how reports join into tours.
 */
package net.zenleno.bysd.flink.tourinspectionrecord.functions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.time.LocalDateTime;
import java.util.List;

import net.zenleno.bysd.flink.tourinspectionrecord.dto.LocationConvertedDTO;
import net.zenleno.bysd.flink.tourinspectionrecord.dto.TourInspectionRecordDTO;

import org.apache.flink.api.common.typeinfo.Types;
import org.apache.flink.streaming.api.operators.StreamMap;
import org.apache.flink.streaming.util.KeyedOneInputStreamOperatorTestHarness;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TourInspectionRecordMapFunctionTest {

    private static final LocalDateTime T0 = LocalDateTime.of(2024, 5, 1, 10, 0);

    private KeyedOneInputStreamOperatorTestHarness<String, LocationConvertedDTO, TourInspectionRecordDTO> harness;

    @BeforeEach
    void setUp() throws Exception {
        // Keyed as the application keys the stream.
        harness = new KeyedOneInputStreamOperatorTestHarness<>(new StreamMap<>(new TourInspectionRecordMapFunction()),
                location -> location.getWorkCardId() + "_" + location.getUserId(), Types.STRING);
        harness.open();
    }

    @Test
    void joinsOneKeysReportsIntoTours() throws Exception {
        assertRecord(report("WC1", T0), "WC1_7_20240501100000", T0, T0);
        // A gap of exactly five minutes still joins the tour and moves its end.
        assertRecord(report("WC1", T0.plusMinutes(5)), "WC1_7_20240501100000", T0, T0.plusMinutes(5));
        // A report equal to the current end emits the unchanged record again.
        assertRecord(report("WC1", T0.plusMinutes(5)), "WC1_7_20240501100000", T0, T0.plusMinutes(5));
        // A report earlier than the current end yields a null element instead of a record.
        assertNull(report("WC1", T0.plusMinutes(4)));
        // Five minutes and one second after the end at T0+5 starts a new tour, whose id carries
        // the new start, 20240501101001.
        LocalDateTime newStart = T0.plusMinutes(10).plusSeconds(1);
        assertRecord(report("WC1", newStart), "WC1_7_20240501101001", newStart, newStart);
    }

    @Test
    void keepsSeparateToursPerKey() throws Exception {
        report("WC1", T0);
        assertRecord(report("WC2", T0.plusMinutes(20)), "WC2_7_20240501102000", T0.plusMinutes(20), T0.plusMinutes(20));
        // WC2's later report did not touch WC1's state, so WC1 at T0+3 still joins the tour begun
        // at T0.
        assertRecord(report("WC1", T0.plusMinutes(3)), "WC1_7_20240501100000", T0, T0.plusMinutes(3));
    }

    private TourInspectionRecordDTO report(String workCardId, LocalDateTime reportTime) throws Exception {
        LocationConvertedDTO location = new LocationConvertedDTO();
        location.setWorkCardId(workCardId);
        location.setUserId(7L);
        location.setReportTime(reportTime);
        // Every element gets timestamp 0; the helper returns the newest output, which is null when
        // the function emitted null.
        harness.processElement(location, 0);
        List<TourInspectionRecordDTO> output = harness.extractOutputValues();
        return output.get(output.size() - 1);
    }

    private static void assertRecord(TourInspectionRecordDTO record, String id, LocalDateTime startTime, LocalDateTime endTime) {
        assertEquals(id, record.getId());
        assertEquals(startTime, record.getStartTime());
        assertEquals(endTime, record.getEndTime());
    }
}
