package com.pax.market.api.sdk.java.api.terminal.dto;

/**
 * Stand-in for the SDK's PED (PIN entry device) record of a terminal.
 */
public class TerminalPedDTO {

    private String serialNo;
    private String modelName;
    private String pedStatus;

    @Override
    public String toString() {
        return "TerminalPedDTO{"
                + "serialNo=" + serialNo
                + ", modelName=" + modelName
                + ", pedStatus=" + pedStatus + '}';
    }
}
