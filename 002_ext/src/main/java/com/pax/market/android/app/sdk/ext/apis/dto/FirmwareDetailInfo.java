/*
 * Carries the download details of one firmware file. It holds the URL, MD5, size, file name, model
 * names and install mode, plus a CookieObject tied to the download URL. Every member besides
 * toString is a plain getter or setter with no checks, so callers must validate the values
 * themselves. Because the class is Serializable, the CookieObject it holds must be serializable
 * too.
 */
package com.pax.market.android.app.sdk.ext.apis.dto;

import com.pax.market.api.sdk.java.base.dto.CookieObject;

import java.io.Serializable;

public class FirmwareDetailInfo implements Serializable {

    private String downloadUrl;
    private String fileMd5;
    /**
     * A primitive long, so an unset size reads as 0 rather than null.
     */
    private long fileSize;
    private String fileName;
    /**
     * A single string, not a list, even though the name is plural.
     */
    private String modelNames;
    private String installMode;
    /**
     * Starts as an empty object, so the getter returns non-null until the setter is given null.
     */
    private CookieObject downloadUrlDetail = new CookieObject();

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getModelNames() {
        return modelNames;
    }

    public void setModelNames(String modelNames) {
        this.modelNames = modelNames;
    }

    public String getInstallMode() {
        return installMode;
    }

    public void setInstallMode(String installMode) {
        this.installMode = installMode;
    }

    public CookieObject getDownloadUrlDetail() {
        return downloadUrlDetail;
    }

    public void setDownloadUrlDetail(CookieObject downloadUrlDetail) {
        this.downloadUrlDetail = downloadUrlDetail;
    }

    @Override
    public String toString() {
        // The text includes the full download URL and the CookieObject's own toString.
        return "FirmwareDetailInfo{" +
                "downloadUrl='" + downloadUrl + '\'' +
                ", fileMd5='" + fileMd5 + '\'' +
                ", fileSize=" + fileSize +
                ", fileName='" + fileName + '\'' +
                ", modelNames='" + modelNames + '\'' +
                ", installMode='" + installMode + '\'' +
                ", downloadUrlDetail=" + downloadUrlDetail +
                '}';
    }
}
