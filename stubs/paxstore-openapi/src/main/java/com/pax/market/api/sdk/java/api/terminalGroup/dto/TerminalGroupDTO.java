package com.pax.market.api.sdk.java.api.terminalGroup.dto;

/**
 * Stand-in for the SDK's terminal group record; the count is the group's current number of terminals.
 */
public class TerminalGroupDTO {

    private Long id;
    private String name;
    private String modelName;
    private Integer terminalCount;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getModelName() {
        return modelName;
    }

    public Integer getTerminalCount() {
        return terminalCount;
    }
}
