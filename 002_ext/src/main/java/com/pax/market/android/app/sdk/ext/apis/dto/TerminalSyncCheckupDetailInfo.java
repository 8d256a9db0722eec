/*
 * One entry of the detail list in the checkup request. It holds a type, a result and a nested list
 * of sub-details, each serialized under a one-letter key.
 */
package com.pax.market.android.app.sdk.ext.apis.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TerminalSyncCheckupDetailInfo implements Serializable {

    /**
     * The type is written under "i" rather than a "t", so the key must match what the reader
     * expects.
     */
    @SerializedName("i")
    private String type;

    @SerializedName("r")
    private Boolean result;

    @SerializedName("s")
    private List<TerminalSyncCheckupSubDetailInfo> subDetail;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getResult() {
        return result;
    }

    public void setResult(Boolean result) {
        this.result = result;
    }

    public List<TerminalSyncCheckupSubDetailInfo> getSubDetail() {
        return subDetail;
    }

    public void setSubDetail(List<TerminalSyncCheckupSubDetailInfo> subDetail) {
        this.subDetail = subDetail;
    }

    @Override
    public String toString() {
        // The output is labelled DetailInfo, so log searches should use that label.
        return "DetailInfo{" +
                "type='" + type + '\'' +
                ", result=" + result +
                ", subDetail=" + subDetail +
                '}';
    }
}
