package com.pax.market.api.sdk.java.api.terminalFirmware.dto;

/**
 * Stand-in for the SDK's request that pushes a firmware to a terminal.
 */
public class PushFirmware2TerminalRequest {

    private String serialNo;
    private String fmName;
    private Boolean wifiOnly;

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public void setFmName(String fmName) {
        this.fmName = fmName;
    }

    public void setWifiOnly(Boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
    }

    public String getFmName() {
        return fmName;
    }
}
