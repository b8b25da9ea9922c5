package com.valrenia.sdk.engine;

/**
 * Data filled by the engine and read by the controllers.
 */
public class StructParamInfo {
    public StructChannel[] chatRooms;
    public StructUser[] users;
    public StructUserMark[] userList;
    public String list_version;
    public int userMax;
    public int isSearchFinish;
    public String room_id;
    public int charRoomsFlag;
}
