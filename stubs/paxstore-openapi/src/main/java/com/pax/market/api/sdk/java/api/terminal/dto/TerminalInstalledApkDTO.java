package com.pax.market.api.sdk.java.api.terminal.dto;

/**
 * Stand-in for the SDK's record of one app installed on a terminal.
 */
public class TerminalInstalledApkDTO {

    private String appName;
    private String versionName;

    public String getAppName() {
        return appName;
    }

    public String getVersionName() {
        return versionName;
    }

    @Override
    public String toString() {
        return "TerminalInstalledApkDTO{"
                + "appName=" + appName
                + ", versionName=" + versionName + '}';
    }
}
