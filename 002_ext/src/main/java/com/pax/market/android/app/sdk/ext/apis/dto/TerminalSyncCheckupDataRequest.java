/*
 * Gson request body for a terminal sync checkup: an overall result, a value named pn, and a list
 * of detail entries. The wire format uses the one-letter keys set by SerializedName. The Boolean
 * wrapper lets the result stay null when it is unset.
 */
package com.pax.market.android.app.sdk.ext.apis.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TerminalSyncCheckupDataRequest implements Serializable {

    /**
     * JSON keys come from these annotations, so renaming a field leaves the wire format unchanged,
     * while editing a key changes it.
     */
    @SerializedName("r")
    private Boolean result;

    @SerializedName("p")
    private String pn;

    @SerializedName("d")
    private List<TerminalSyncCheckupDetailInfo> detailList;

    public Boolean getResult() {
        return result;
    }

    public void setResult(Boolean result) {
        this.result = result;
    }

    public String getPn() {
        return pn;
    }

    public void setPn(String pn) {
        this.pn = pn;
    }

    public List<TerminalSyncCheckupDetailInfo> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<TerminalSyncCheckupDetailInfo> detailList) {
        this.detailList = detailList;
    }

    @Override
    public String toString() {
        return "TerminalSyncCheckupDataRequest{" +
                "result=" + result +
                ", pn='" + pn + '\'' +
                ", detailList=" + detailList +
                '}';
    }
}
