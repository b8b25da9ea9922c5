package com.valrenia.sdk.engine;

/**
 * Data filled by the engine and read by the controllers.
 */
public class StructChannelMember {
    public String ipocid;
    public String userName;
    public String userPhone;
    public String photoid;
    public int sex;
    public int level;
    public int curseType;
    public int ipocid_type;
    public int result;
    public int giftCount;
}
