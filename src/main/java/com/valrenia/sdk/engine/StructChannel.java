package com.valrenia.sdk.engine;

/**
 * Data filled by the engine and read by the controllers.
 */
public class StructChannel {
    public String id;
    public String name;
    public int memUser;
    public String photo;
    public String photoId;
    public String creator;
    public int maxUser;
    public String description;
    public String type;
    public int noticeCount;
    public int allowSpeak;
    public int allowMessage;
    public int allowGame;
    public int onlineCount;
}
