/*
 * Holds the fields of a terminal update request through setters only; unlike the SDK's class, this
 * stub has no getters.
 */
package com.pax.market.api.sdk.java.api.terminal.dto;

/**
 * Stand-in for the SDK's request that updates a terminal.
 */
public class TerminalUpdateRequest {

    private String name;
    private String modelName;
    private String location;
    private String serialNo;
    private String resellerName;
    private String merchantName;
    private String tid;

    public void setName(String name) {
        this.name = name;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public void setResellerName(String resellerName) {
        this.resellerName = resellerName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }
}
