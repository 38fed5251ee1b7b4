/*
 * Filter for the paged SIM search, bound from the simResInstanceCriteria part of the request. The
 * tests expect iccid, imsi, bingdMsisdn and shortNum to find a card when the given text occurs
 * anywhere inside the stored value. simStatus and the opened-date pair narrow the result further,
 * and any field left out of the JSON stays null.
 */
package com.ai.bss.res.sim.dto;

import java.util.Date;

public class SimResInstanceCriteria {
    private String iccid;
    private String simStatus;
    private String imsi;
    private String bingdMsisdn;
    private String shortNum;
    //开户日期范围
    private Date formerOpenedDate;
    /**
     * The test sends 2021-03-01 and 2021-03-31 as the pair and expects the card opened 2021-03-04
     * to be found, but not the one opened 2021-06-01.
     */
    private Date laterOpenedDate;

    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public String getSimStatus() {
        return simStatus;
    }

    public void setSimStatus(String simStatus) {
        this.simStatus = simStatus;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getBingdMsisdn() {
        return bingdMsisdn;
    }

    public void setBingdMsisdn(String bingdMsisdn) {
        this.bingdMsisdn = bingdMsisdn;
    }

    public String getShortNum() {
        return shortNum;
    }

    public void setShortNum(String shortNum) {
        this.shortNum = shortNum;
    }

    public Date getFormerOpenedDate() {
        return formerOpenedDate;
    }

    public void setFormerOpenedDate(Date formerOpenedDate) {
        this.formerOpenedDate = formerOpenedDate;
    }

    public Date getLaterOpenedDate() {
        return laterOpenedDate;
    }

    public void setLaterOpenedDate(Date laterOpenedDate) {
        this.laterOpenedDate = laterOpenedDate;
    }
}
