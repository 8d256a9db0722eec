package com.pax.market.api.sdk.java.api.terminal.dto;

import java.util.Date;
import java.util.List;

/**
 * Stand-in for the SDK's terminal record.
 */
public class TerminalDTO {

    private Long id;
    private String name;
    private String tid;
    private String serialNo;
    private String merchantName;
    private String resellerName;
    private String modelName;
    private String location;
    /**
     * Unlike the SDK's class, this stub has no getter for status, so callers see it only through
     * toString.
     */
    private String status;
    private Date lastActiveTime;
    private TerminalInstalledFirmwareDTO installedFirmware;
    private List<TerminalInstalledApkDTO> installedApks;

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTid() {
        return tid;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getResellerName() {
        return resellerName;
    }

    public String getModelName() {
        return modelName;
    }

    public String getLocation() {
        return location;
    }

    public Date getLastActiveTime() {
        return lastActiveTime;
    }

    public TerminalInstalledFirmwareDTO getInstalledFirmware() {
        return installedFirmware;
    }

    public List<TerminalInstalledApkDTO> getInstalledApks() {
        return installedApks;
    }

    @Override
    public String toString() {
        return "TerminalDTO{"
                + "id=" + id
                + ", name=" + name
                + ", tid=" + tid
                + ", serialNo=" + serialNo
                + ", merchantName=" + merchantName
                + ", resellerName=" + resellerName
                + ", modelName=" + modelName
                + ", location=" + location
                + ", status=" + status
                + ", lastActiveTime=" + lastActiveTime
                + ", installedFirmware=" + installedFirmware
                + ", installedApks=" + installedApks + '}';
    }
}
