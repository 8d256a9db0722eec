/*
 * Holds the fields of a terminal create request through setters only; the SDK's class also has
 * getters, which this stub lacks.
 */
package com.pax.market.api.sdk.java.api.terminal.dto;

import com.pax.market.api.sdk.java.api.terminal.TerminalApi;

/**
 * Stand-in for the SDK's request that creates a terminal.
 */
public class TerminalCreateRequest {

    private TerminalApi.TerminalStatus status;
    private String name;
    private String resellerName;
    private String tid;
    private String location;
    private String merchantName;
    private String serialNo;
    private String modelName;

    public void setStatus(TerminalApi.TerminalStatus status) {
        this.status = status;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setResellerName(String resellerName) {
        this.resellerName = resellerName;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }
}
