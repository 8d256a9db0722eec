/*
 * Serializable bean pairing a firmware name with the time it was installed. The setter keeps the
 * Date reference it is given, so later changes to that Date object show through getInstallTime.
 */
package com.pax.market.api.sdk.java.api.terminal.dto;

import java.io.Serializable;
import java.util.Date;

public class TerminalInstalledFirmwareDTO implements Serializable {

    private static final long serialVersionUID = -1L;

    private String firmwareName;

    private Date installTime;

    public String getFirmwareName() {
        return this.firmwareName;
    }

    public void setFirmwareName(String firmwareName) {
        this.firmwareName = firmwareName;
    }

    public Date getInstallTime() {
        return this.installTime;
    }

    public void setInstallTime(Date installTime) {
        this.installTime = installTime;
    }

    /**
     * Null fields print as the word null, and the install time prints in the Date's own toString
     * format.
     */
    public String toString() {
        return "TerminalInstalledFirmwareDTO{firmwareName='" + this.firmwareName + '\'' + ", installTime=" + this.installTime + '}';
    }
}
