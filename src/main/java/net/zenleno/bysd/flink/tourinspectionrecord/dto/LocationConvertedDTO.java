/*
 * Holds one converted location report, mapped from the input topic's JSON. The tour map function
 * reads only workCardId, userId and reportTime from it; the other fields are carried along without
 * being used there.
 */
package net.zenleno.bysd.flink.tourinspectionrecord.dto;

import java.math.BigDecimal;
import java.time.LocalDateTime;

public class LocationConvertedDTO {

    private String id;
    /**
     * Together with userId, this forms the stream key "workCardId_userId", which scopes the tour
     * state.
     */
    private String workCardId;
    private Long userId;
    private String stake;
    private Integer direction;
    private BigDecimal stakeOffset;
    /**
     * Must be set: once state exists for a key, the map function compares it with the stored last
     * report time.
     */
    private LocalDateTime reportTime;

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

    public String getStake() {
        return stake;
    }

    public void setStake(String stake) {
        this.stake = stake;
    }

    public Integer getDirection() {
        return direction;
    }

    public void setDirection(Integer direction) {
        this.direction = direction;
    }

    public BigDecimal getStakeOffset() {
        return stakeOffset;
    }

    public void setStakeOffset(BigDecimal stakeOffset) {
        this.stakeOffset = stakeOffset;
    }

    public LocalDateTime getReportTime() {
        return reportTime;
    }

    public void setReportTime(LocalDateTime reportTime) {
        this.reportTime = reportTime;
    }
}
