package com.pax.market.api.sdk.java.api.terminalApk.dto;

/**
 * Stand-in for the SDK's file parameter of an app push: the file's content in base64.
 */
public class FileParameter {

    private String fileData;

    public String getFileData() {
        return fileData;
    }
}
