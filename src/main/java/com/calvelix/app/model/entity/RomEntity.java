/*
 * Holds one record as 14 mutable fields, each with a getter and setter that store and return the
 * value as given, with no validation or derived values. Until a setter runs, strings are null,
 * ints 0 and the flag false. Unlike BaseData and Base, the class is not Serializable.
 */
package com.calvelix.app.model.entity;

public class RomEntity {

    private String explain;

    private String hardwareVersion;

    private int id;

    /**
     * Its accessors are isIsRely and setIsRely, so any code that finds this flag by accessor name
     * must use that doubled form.
     */
    private boolean isRely;

    private String mydate;

    /**
     * An int, so sizes above 2147483647 cannot be held, and setRomSize accepts any int, negatives
     * included.
     */
    private int romSize;

    private int romType;

    /**
     * Stored as given; setRomUrl neither parses nor checks it, so a null or malformed value only
     * surfaces where it is used.
     */
    private String romUrl;

    private String showDate;

    /**
     * Kept apart from the int romType; nothing here derives one from the other, so both must be
     * set to stay in step.
     */
    private String showRomType;

    /**
     * Likewise independent of the int status field; updating one does not touch the other.
     */
    private String showStatus;

    private String softwareVersion;

    /**
     * Sits beside the string softwareVersion, and neither setter updates the other, so callers
     * must keep the pair consistent.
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

    public String getMydate() {
        return this.mydate;
    }

    public void setMydate(String mydate) {
        this.mydate = mydate;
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
