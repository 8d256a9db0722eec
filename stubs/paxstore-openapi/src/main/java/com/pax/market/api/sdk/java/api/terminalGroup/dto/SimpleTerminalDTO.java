/*
 * Holds the short terminal record listed in a group, with getters only; the SDK's class also has
 * setters, which this stub lacks.
 */
package com.pax.market.api.sdk.java.api.terminalGroup.dto;

/**
 * Stand-in for the SDK's short terminal record listed in a group.
 */
public class SimpleTerminalDTO {

    private Long id;
    private String name;
    private String serialNo;
    private String tid;
    private String modelName;
    private String merchantName;
    private String resellerName;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public String getTid() {
        return tid;
    }

    public String getModelName() {
        return modelName;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getResellerName() {
        return resellerName;
    }

    @Override
    public String toString() {
        return "SimpleTerminalDTO{"
                + "id=" + id
                + ", name=" + name
                + ", serialNo=" + serialNo
                + ", tid=" + tid
                + ", modelName=" + modelName
                + ", merchantName=" + merchantName
                + ", resellerName=" + resellerName + '}';
    }
}
