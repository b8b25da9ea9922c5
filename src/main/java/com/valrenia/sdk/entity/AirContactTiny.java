/*
 * Carries a user's id, names, phone number, photo id, sex, type and a result code as plain fields
 * with no logic; every value stays null or 0 until its setter is called.
 */
package com.valrenia.sdk.entity;

/**
 * A short user record: the members handed to private-channel and moderation calls.
 */
public class AirContactTiny {

    /**
     * Starts as null, unlike AirContact, whose ipocId starts as an empty string.
     */
    private String ipocId;
    private String displayName;
    private String iPhoneNumber;
    private String photoId;
    private int sex;
    private int type;
    /**
     * Zero until set; nothing in this class checks, maps or validates the value.
     */
    private int code;

    public String getIpocId() {
        return ipocId;
    }

    public void setIpocId(String ipocId) {
        this.ipocId = ipocId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getiPhoneNumber() {
        return iPhoneNumber;
    }

    public void setiPhoneNumber(String iPhoneNumber) {
        this.iPhoneNumber = iPhoneNumber;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** The server's result for this member (200 means ok). */
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
