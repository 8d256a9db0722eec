package com.pax.market.api.sdk.java.api.terminalGroupApk.dto;

import com.pax.market.api.sdk.java.api.terminalApk.dto.FileParameter;

import java.util.List;

/**
 * Stand-in for the SDK's request that pushes an app to a terminal group.
 */
public class CreateTerminalGroupApkRequest {

    private Long groupId;
    private String packageName;
    private List<FileParameter> base64FileParameters;

    public Long getGroupId() {
        return groupId;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<FileParameter> getBase64FileParameters() {
        return base64FileParameters;
    }
}
