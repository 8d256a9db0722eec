package com.pax.market.api.sdk.java.api.terminalFirmware.dto;

import java.util.Date;

/**
 * Stand-in for the SDK's firmware push task.
 */
public class PushFirmwareTaskDTO {

    /**
     * Unlike the SDK's class, this stub has no getters, only toString.
     */
    private Long id;
    private String serialNo;
    private String tid;
    private String fmName;
    private Boolean wifiOnly;
    private String status;
    private Date createdDate;

    @Override
    public String toString() {
        return "PushFirmwareTaskDTO{"
                + "id=" + id
                + ", serialNo=" + serialNo
                + ", tid=" + tid
                + ", fmName=" + fmName
                + ", wifiOnly=" + wifiOnly
                + ", status=" + status
                + ", createdDate=" + createdDate + '}';
    }
}
