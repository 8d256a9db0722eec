package com.pax.market.api.sdk.java.api.base.dto;

/**
 * Stand-in for the SDK's result of one API call: the business code (0 is success), a message,
 * the single object or the page, and the rate-limit figures of the answer. For a page, the data
 * is the page's first item, or null when the page is empty.
 */
public class Result<T> {

    private int businessCode;
    private String message;
    private T data;
    private PageResponse<T> pageInfo;
    private transient String rateLimitRemain;
    private transient String rateLimitReset;

    public Result(int businessCode, String message) {
        this.businessCode = businessCode;
        this.message = message;
    }

    public void setRateLimit(String rateLimitRemain, String rateLimitReset) {
        this.rateLimitRemain = rateLimitRemain;
        this.rateLimitReset = rateLimitReset;
    }

    public int getBusinessCode() {
        return businessCode;
    }

    public T getData() {
        if (data == null && pageInfo != null && pageInfo.getDataSet() != null && !pageInfo.getDataSet().isEmpty()) {
            return pageInfo.getDataSet().get(0);
        }
        return data;
    }

    public PageResponse<T> getPageInfo() {
        return pageInfo;
    }

    public String getRateLimitRemain() {
        return rateLimitRemain;
    }

    /** Epoch milliseconds at which the current rate-limit window ends. */
    public String getRateLimitReset() {
        return rateLimitReset;
    }

    @Override
    public String toString() {
        return "Result{businessCode=" + businessCode + ", message='" + message + '\'' + ", data=" + data
                + ", pageInfo=" + pageInfo + ", rateLimitRemain=" + rateLimitRemain + ", rateLimitReset=" + rateLimitReset + '}';
    }
}
