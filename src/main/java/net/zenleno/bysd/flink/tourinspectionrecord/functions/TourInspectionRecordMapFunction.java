/*
 * Groups each key's location reports into tours and emits the current tour as a record after every
 * report. Flink keyed ValueState holds the first and last report time of the tour that is still
 * open. open must run before map so that the state handle exists. A report more than five minutes
 * after the last one starts a new tour, while a report earlier than the last one is dropped by
 * returning null.
 */
package net.zenleno.bysd.flink.tourinspectionrecord.functions;

import java.time.LocalDateTime;
import java.util.Objects;

import net.zenleno.bysd.flink.tourinspectionrecord.dto.LocationConvertedDTO;
import net.zenleno.bysd.flink.tourinspectionrecord.dto.TourInspectionRecordDTO;
import net.zenleno.bysd.flink.tourinspectionrecord.util.DateUtil;

import org.apache.flink.api.common.functions.RichMapFunction;
import org.apache.flink.api.common.state.ValueState;
import org.apache.flink.api.common.state.ValueStateDescriptor;
import org.apache.flink.api.common.typeinfo.TypeHint;
import org.apache.flink.api.common.typeinfo.TypeInformation;
import org.apache.flink.api.java.tuple.Tuple2;
import org.apache.flink.configuration.Configuration;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TourInspectionRecordMapFunction extends RichMapFunction<LocationConvertedDTO, TourInspectionRecordDTO> {

    private static final Logger LOGGER = LoggerFactory.getLogger(TourInspectionRecordMapFunction.class);

    /**
     * 声明一个状态对象,用来保存首次与最近一次上报时间（LocalDateTime first_report_time, LocalDateTime last_report_time）
     */
    private transient ValueState<Tuple2<LocalDateTime, LocalDateTime>> state;

    /**
     * Tracing one key with stored state (09:50, 10:00): a report at 10:04 gives a record from
     * 09:50 to 10:04. A report at exactly 10:05 still extends the tour, because the gap test is
     * strict. A report at 10:06 resets the state to (10:06, 10:06). A report at 09:59 returns
     * null.
     */
    @Override
    public TourInspectionRecordDTO map(LocationConvertedDTO locationConvertedDTO) throws Exception {
        String workCardId = locationConvertedDTO.getWorkCardId();
        Long userId = locationConvertedDTO.getUserId();
        LocalDateTime reportTime = locationConvertedDTO.getReportTime();

        LOGGER.info("deal location, workCardId: [{}], userId: [{}], reportTime:[{}]", workCardId, userId, reportTime);

        // The record starts as a single-point tour, with start and end both equal to the report
        // time; only the extend branch below widens it.
        TourInspectionRecordDTO record = new TourInspectionRecordDTO();
        record.setWorkCardId(workCardId);
        record.setUserId(userId);
        record.setStartTime(reportTime);
        record.setEndTime(reportTime);

        // State is scoped to the current key set by keyBy in the application, so each work card
        // and user pair has its own tour.
        Tuple2<LocalDateTime, LocalDateTime> stateValue = this.state.value();
        if (Objects.nonNull(stateValue)) {
            LocalDateTime firstReportTime = stateValue.f0;
            LocalDateTime lastReportTime = stateValue.f1;
            LOGGER.info("loaded state, firstReportTime: [{}], lastReportTime: [{}]", firstReportTime, lastReportTime);
            // A report equal to the last time is not "before" it, so it is accepted and extends
            // the tour with an unchanged end.
            if (reportTime.isBefore(lastReportTime)) {
                LOGGER.warn("late location, reportTime: [{}], lastReportTime: [{}]", reportTime, lastReportTime);
                return null;
            }
            // A new tour keeps the single-point record built above and replaces the stored first
            // time.
            if (lastReportTime.plusMinutes(5).isBefore(reportTime)) {
                LOGGER.info("new tour record, reportTime: [{}], lastReportTime: [{}]", reportTime, lastReportTime);
                this.state.update(Tuple2.of(reportTime, reportTime));
            } else {
                record.setStartTime(firstReportTime);
                record.setEndTime(reportTime);
                this.state.update(Tuple2.of(firstReportTime, reportTime));
            }
        } else {
            LOGGER.info("no stored state!");
            this.state.update(Tuple2.of(reportTime, reportTime));
        }

        // Every record of one tour shares this id, because its start time stays the tour's first
        // report time.
        String id = record.getWorkCardId() + "_" + record.getUserId() + "_" + DateUtil.format(record.getStartTime(), DateUtil.FORMATTER_DATE_TIME_NO_SPLIT);
        record.setId(id);
        return record;
    }

    /**
     * The descriptor name identifies this state in checkpoints, so renaming it loses the stored
     * tours when the job is restored.
     */
    @Override
    public void open(Configuration parameters) {
        //初始化状态值
        ValueStateDescriptor<Tuple2<LocalDateTime, LocalDateTime>> stateDescriptor = new ValueStateDescriptor<>(
                "firstReportTime_and_lastReportTime", TypeInformation.of(new TypeHint<Tuple2<LocalDateTime, LocalDateTime>>(){})
        );
        this.state = getRuntimeContext().getState(stateDescriptor);
    }
}
