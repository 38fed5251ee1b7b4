/*
 * Request body for single-card and batch calls. resInsId and simStatus serve one card, while
 * bitchId lists several for batch delete, batch query and batch status change.
 */
package com.ai.bss.res.sim.dto;

public class SimResInstanceDto {
    private Long resInsId;
    private String simStatus;
    //以逗号分隔的多个resInsId
    private String bitchId;

    public Long getResInsId() {
        return resInsId;
    }

    public void setResInsId(Long resInsId) {
        this.resInsId = resInsId;
    }

    public String getSimStatus() {
        return simStatus;
    }

    public void setSimStatus(String simStatus) {
        this.simStatus = simStatus;
    }

    public String getBitchId() {
        return bitchId;
    }

    public void setBitchId(String bitchId) {
        this.bitchId = bitchId;
    }
}
