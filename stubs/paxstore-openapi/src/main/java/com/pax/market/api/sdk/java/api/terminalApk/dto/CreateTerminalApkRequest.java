package com.pax.market.api.sdk.java.api.terminalApk.dto;

/**
 * Stand-in for the SDK's request that pushes an app to a terminal.
 */
public class CreateTerminalApkRequest {

    private String serialNo;
    private String packageName;

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
