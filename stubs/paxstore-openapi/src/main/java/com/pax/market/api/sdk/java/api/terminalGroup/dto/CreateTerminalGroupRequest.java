package com.pax.market.api.sdk.java.api.terminalGroup.dto;

/**
 * Stand-in for the SDK's request that creates a terminal group. The status is a code: "A" for active.
 */
public class CreateTerminalGroupRequest {

    private String name;
    private String modelName;
    private String resellerName;
    private String status;
    private Boolean containSubResellerTerminal;

    public void setName(String name) {
        this.name = name;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setResellerName(String resellerName) {
        this.resellerName = resellerName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setContainSubResellerTerminal(Boolean containSubResellerTerminal) {
        this.containSubResellerTerminal = containSubResellerTerminal;
    }
}
