/*
 * A plain holder for one message's fields, with each setter storing its value as given. Neither
 * this class nor its setters check that the fields agree with each other, for example that
 * imageUri is set only for image or voice types. recordPlayed is the one field that reads as a
 * status and not as received content.
 */
package com.valrenia.sdk.entity;

/**
 * One message of a session or channel. type: 0 text, 1 dialog member notice, 2 system message,
 * 4 image, 5 voice record, 6 follow notice.
 */
public class AirMessage {

    /**
     * Any int is accepted here; the codes in the class comment are not checked, so an unlisted
     * value such as 3 is stored unchanged.
     */
    private int type;
    private String messageCode;
    private String sessionCode;
    private String ipocidFrom;
    private String inameFrom;
    private String body;
    private String imageUri;
    /**
     * This starts false and changes only through setRecordPlayed.
     */
    private boolean recordPlayed;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMessageCode() {
        return messageCode;
    }

    public void setMessageCode(String messageCode) {
        this.messageCode = messageCode;
    }

    public String getSessionCode() {
        return sessionCode;
    }

    public void setSessionCode(String sessionCode) {
        this.sessionCode = sessionCode;
    }

    public String getIpocidFrom() {
        return ipocidFrom;
    }

    public void setIpocidFrom(String ipocidFrom) {
        this.ipocidFrom = ipocidFrom;
    }

    public String getInameFrom() {
        return inameFrom;
    }

    public void setInameFrom(String inameFrom) {
        this.inameFrom = inameFrom;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /** The image or voice-record location (a local path once loaded). */
    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public boolean isRecordPlayed() {
        return recordPlayed;
    }

    public void setRecordPlayed(boolean recordPlayed) {
        this.recordPlayed = recordPlayed;
    }
}
