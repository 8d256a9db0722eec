package com.pax.market.api.sdk.java.api.terminal.dto;

import com.pax.market.api.sdk.java.api.terminal.TerminalApi;

/**
 * Stand-in for the SDK's request that copies a terminal under a new name and serial.
 */
public class TerminalCopyRequest {

    private Long terminalId;
    private String name;
    private String serialNo;
    private TerminalApi.TerminalStatus status;

    public void setTerminalId(Long terminalId) {
        this.terminalId = terminalId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public void setStatus(TerminalApi.TerminalStatus status) {
        this.status = status;
    }
}
