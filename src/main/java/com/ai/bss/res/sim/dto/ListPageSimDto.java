/*
 * Request body for the paged SIM search. It pairs the filter criteria with a PageInfo that holds
 * the page number and size, and the test posts both as JSON to listPageSim under these two
 * property names.
 */
package com.ai.bss.res.sim.dto;

import com.ai.bss.infrastructure.protocol.PageInfo;

public class ListPageSimDto {
    private SimResInstanceCriteria simResInstanceCriteria;
    private PageInfo pageInfo;

    public SimResInstanceCriteria getSimResInstanceCriteria() {
        return simResInstanceCriteria;
    }

    public void setSimResInstanceCriteria(SimResInstanceCriteria simResInstanceCriteria) {
        this.simResInstanceCriteria = simResInstanceCriteria;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }
}
