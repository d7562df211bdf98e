package net.zenleno.bysd.flink.tourinspectionrecord.dto;

import java.time.LocalDateTime;

/**
 * One tour of one person on one work card, written to Kafka and stdout as JSON. The id is
 * workCardId_userId_yyyyMMddHHmmss of the tour's start.
 */
public class TourInspectionRecordDTO {

    /**
     * Built as workCardId_userId_yyyyMMddHHmmss of the start, so updates to one tour keep one id;
     * a start at 2024-05-01 10:00:00 gives WC1_7_20240501100000.
     */
    private String id;
    private String workCardId;
    private Long userId;
    /**
     * Both times are written as epoch milliseconds at UTC+8; a tour with one report has endTime
     * equal to startTime.
     */
    private LocalDateTime startTime;
    private LocalDateTime endTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getWorkCardId() {
        return workCardId;
    }

    public void setWorkCardId(String workCardId) {
        this.workCardId = workCardId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public LocalDateTime getStartTime() {
        return startTime;
    }

    public void setStartTime(LocalDateTime startTime) {
        this.startTime = startTime;
    }

    public LocalDateTime getEndTime() {
        return endTime;
    }

    public void setEndTime(LocalDateTime endTime) {
        this.endTime = endTime;
    }
}
