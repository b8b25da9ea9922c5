/*
 * A plain data holder for one channel notice, with five independently settable fields. dateTime is
 * kept as text and is not parsed or checked here.
 */
package com.valrenia.sdk.entity;

/**
 * One notice (thread) posted in a channel.
 */
public class AirNotice {

    private String ipocid;
    private String displayName;
    private String dateTime;
    private String description;
    /**
     * Any int is stored; this class defines no meaning or range for it.
     */
    private int type;

    public String getIpocid() {
        return ipocid;
    }

    public void setIpocid(String ipocid) {
        this.ipocid = ipocid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
