package com.pax.market.api.sdk.java.api.base.dto;

import java.io.Serializable;
import java.util.List;

/**
 * Stand-in for the SDK's page of search results: 1-based page number, page size, the total over
 * all pages and whether a next page exists.
 */
public class PageResponse<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    private int pageNo;
    private int limit;
    private long totalCount;
    private boolean hasNext;
    private List<T> dataSet;

    public PageResponse() {
    }

    public List<T> getDataSet() {
        return dataSet;
    }

    public boolean isHasNext() {
        return hasNext;
    }

    public long getTotalCount() {
        return totalCount;
    }

    @Override
    public String toString() {
        return "PageResponse{pageNo=" + pageNo + ", limit=" + limit + ", totalCount=" + totalCount
                + ", hasNext=" + hasNext + ", dataSet=" + dataSet + '}';
    }
}
