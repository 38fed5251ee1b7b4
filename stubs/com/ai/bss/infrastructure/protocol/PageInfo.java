// Stand-in for outside framework code that can't be had here: the paging part of a
// request body, holding only the members that the project calls.
package com.ai.bss.infrastructure.protocol;

public class PageInfo {
    private int pageNumber;
    private int pageSize;

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
