package com.valrenia.sdk.engine;

/**
 * Data filled by the engine and read by the controllers.
 */
public class StructChannelMemberInfo {
    public String roomid;
    public StructChannelMember[] roomMembers;
    public String roomName;
    public String roomDesc;
    public int maxMember;
    public int maxQueue;
    public int talkDuration;
    public String photo;
    public String photoId;
    public int roomTyp;
}
