/*
 * Holds one row of a terminal report with every field as a String. Each constructor fills the
 * subset for one report kind and leaves the rest null. toString joins the fields with tabs. It
 * always writes date, time, serial, tid, reseller, merchant and status, and adds the APK, firmware
 * and active-time columns only when they are non-null. The column count therefore depends on which
 * constructor built the row.
 */
package gr.lanrenia.paxstoretoolkit.models;

public class LogEntry {

    private String date;
    private String time;
    private String serial;
    private String tid;
    private String reseller;
    private String merchant;
    private String apkName;
    private String apkVersion;
    private String firmwareName;
    private String firmwareTime;
    private String activeTime;
    private String status;
    private String model;

    /**
     * Only the first constructor fills model and log, and toString never prints them.
     */
    private String log;

    public LogEntry(String date, String time, String serial, String model, String log) {
        // The tid, reseller, merchant and status fields stay null here, so toString prints each of
        // them as the text "null".
        this.date = date;
        this.time = time;
        this.serial = serial;
        this.model = model;
        this.log = log;
    }

    public LogEntry(String date, String time, String serial, String tid, String reseller, String merchant, String apkName, String apkVersion, String status) {
        // An APK row: toString puts apkName and apkVersion, in that order, between merchant and
        // status.
        this.date = date;
        this.time = time;
        this.serial = serial;
        this.tid = tid;
        this.reseller = reseller;
        this.merchant = merchant;
        this.apkName = apkName;
        this.apkVersion = apkVersion;
        this.status = status;
    }

    public LogEntry(String date, String time, String serial, String tid, String reseller, String merchant, String status) {
        // With no optional field set, toString gives exactly seven tab-separated values.
        this.date = date;
        this.time = time;
        this.serial = serial;
        this.tid = tid;
        this.reseller = reseller;
        this.merchant = merchant;
        this.status = status;
    }

    // used for active time report
    public LogEntry(String date, String time, String serial, String tid, String reseller, String merchant, String activeTime, String status) {
        // Only activeTime is set among the optional fields, so toString gives eight values, with
        // activeTime just before status.
        this.date = date;
        this.time = time;
        this.serial = serial;
        this.tid = tid;
        this.reseller = reseller;
        this.merchant = merchant;
        this.activeTime = activeTime;
        this.status = status;
    }

    // used for firmware report
    public LogEntry(String date, String time, String serial, String tid, String reseller, String merchant, String firmware, String firmwareTime, String status, boolean isFirmwareLog) {
        // isFirmwareLog is never stored. Without it, this constructor would have nine String
        // parameters, the same signature as the APK constructor, so the boolean is what keeps the
        // two overloads distinct.
        this.date = date;
        this.time = time;
        this.serial = serial;
        this.tid = tid;
        this.reseller = reseller;
        this.merchant = merchant;
        this.firmwareName = firmware;
        this.firmwareTime = firmwareTime;
        this.status = status;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public String getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(String activeTime) {
        this.activeTime = activeTime;
    }

    public String getFirmwareTime() {
        return firmwareTime;
    }

    public void setFirmwareTime(String firmwareTime) {
        this.firmwareTime = firmwareTime;
    }

    public String getFirmwareName() {
        return firmwareName;
    }

    public void setFirmwareName(String firmwareName) {
        this.firmwareName = firmwareName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getReseller() {
        return reseller;
    }

    public void setReseller(String reseller) {
        this.reseller = reseller;
    }

    public String getMerchant() {
        return merchant;
    }

    public void setMerchant(String merchant) {
        this.merchant = merchant;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public String getApkVersion() {
        return apkVersion;
    }

    public void setApkVersion(String apkVersion) {
        this.apkVersion = apkVersion;
    }

    @Override
    public String toString() {
        // Optional columns keep a fixed order: apkName, apkVersion, firmwareName, firmwareTime,
        // activeTime. For example, a firmware row prints date, time, serial, tid, reseller,
        // merchant, firmwareName, firmwareTime and status, which is nine values joined by eight
        // tabs.
        return date + "\t"
                + time + "\t"
                + serial + "\t"
                + tid + "\t"
                + reseller + "\t"
                + merchant + "\t"
                + (apkName != null ? apkName + "\t" : "")
                + (apkVersion != null ? apkVersion + "\t" : "")
                + (firmwareName != null ? firmwareName + "\t" : "")
                + (firmwareTime != null ? firmwareTime + "\t" : "")
                + (activeTime != null ? activeTime + "\t" : "")
                + status
                ;
    }
}
