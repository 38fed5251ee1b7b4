/*
 * JPA entity for one SIM card row, keyed by a resInsId that the database generates and that save
 * fills in for the tests to read back. It holds the card's identifiers, its status code, the
 * opening date and the activation date, which the tests expect a status change to set to the
 * current day.
 */
package com.ai.bss.res.sim.model;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
public class SimResInstance {
    /**
     * IDENTITY lets the database assign the key on insert, so a new card has no usable id until it
     * is saved, which is why card() in the test returns the id from save.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long resInsId;
    private String bingdMsisdn;
    private String iccid;
    private String imsi;
    /**
     * No field in SimResInstanceCriteria covers this one, so the paged search cannot filter on it.
     */
    private String ki;
    private String shortNum;
    private String simStatus;
    /**
     * Only the calendar day is stored; the tests expect a date sent as 2021-03-04 to read back
     * with exactly that text.
     */
    @Temporal(TemporalType.DATE)
    private Date openedDate;
    @Temporal(TemporalType.DATE)
    private Date activeDate;

    public Long getResInsId() {
        return resInsId;
    }

    public void setResInsId(Long resInsId) {
        this.resInsId = resInsId;
    }

    public String getBingdMsisdn() {
        return bingdMsisdn;
    }

    public void setBingdMsisdn(String bingdMsisdn) {
        this.bingdMsisdn = bingdMsisdn;
    }

    public String getIccid() {
        return iccid;
    }

    public void setIccid(String iccid) {
        this.iccid = iccid;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getKi() {
        return ki;
    }

    public void setKi(String ki) {
        this.ki = ki;
    }

    public String getShortNum() {
        return shortNum;
    }

    public void setShortNum(String shortNum) {
        this.shortNum = shortNum;
    }

    public String getSimStatus() {
        return simStatus;
    }

    public void setSimStatus(String simStatus) {
        this.simStatus = simStatus;
    }

    public Date getOpenedDate() {
        return openedDate;
    }

    public void setOpenedDate(Date openedDate) {
        this.openedDate = openedDate;
    }

    public Date getActiveDate() {
        return activeDate;
    }

    public void setActiveDate(Date activeDate) {
        this.activeDate = activeDate;
    }
}
