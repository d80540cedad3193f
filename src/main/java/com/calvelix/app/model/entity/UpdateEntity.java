/*
 * Holds one record as 13 mutable fields, each with a getter and setter that store and return the
 * value as given, with no checks or derived values. Strings start null, ints 0 and the flag false.
 * Like RomEntity, it is not Serializable.
 */
package com.calvelix.app.model.entity;

/**
 * 注意与 RomEntity的区别是少了 mydate属性。
 */

public class UpdateEntity {

    private String explain;

    private String hardwareVersion;

    private int id;

    /**
     * Read through isIsRely and written through setIsRely, so lookups by accessor name need that
     * doubled prefix.
     */
    private boolean isRely;

    /**
     * An int, so it cannot hold sizes above 2147483647, and setRomSize accepts negatives.
     */
    private int romSize;

    private int romType;

    /**
     * Kept exactly as set; no parsing or check happens here.
     */
    private String romUrl;

    /**
     * With no other date field in this class, this display string is the only date it keeps.
     */
    private String showDate;

    /**
     * Independent of the int romType; both must be set to stay consistent.
     */
    private String showRomType;

    /**
     * Independent of the int status field; setting one leaves the other unchanged.
     */
    private String showStatus;

    private String softwareVersion;

    /**
     * Not linked to softwareVersion; each setter changes only its own field.
     */
    private int softwareVersionCode;

    private int status;

    public String getExplain() {
        return this.explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getHardwareVersion() {
        return this.hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isIsRely() {
        return this.isRely;
    }

    public void setIsRely(boolean isRely) {
        this.isRely = isRely;
    }

    public int getRomSize() {
        return this.romSize;
    }

    public void setRomSize(int romSize) {
        this.romSize = romSize;
    }

    public int getRomType() {
        return this.romType;
    }

    public void setRomType(int romType) {
        this.romType = romType;
    }

    public String getRomUrl() {
        return this.romUrl;
    }

    public void setRomUrl(String romUrl) {
        this.romUrl = romUrl;
    }

    public String getShowDate() {
        return this.showDate;
    }

    public void setShowDate(String showDate) {
        this.showDate = showDate;
    }

    public String getShowRomType() {
        return this.showRomType;
    }

    public void setShowRomType(String showRomType) {
        this.showRomType = showRomType;
    }

    public String getShowStatus() {
        return this.showStatus;
    }

    public void setShowStatus(String showStatus) {
        this.showStatus = showStatus;
    }

    public String getSoftwareVersion() {
        return this.softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public int getSoftwareVersionCode() {
        return this.softwareVersionCode;
    }

    public void setSoftwareVersionCode(int softwareVersionCode) {
        this.softwareVersionCode = softwareVersionCode;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
