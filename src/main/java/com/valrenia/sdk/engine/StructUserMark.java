package com.valrenia.sdk.engine;

/**
 * Data filled by the engine and read by the controllers.
 */
public class StructUserMark {
    public String ipocid;
    public String ipwd;
    public String userName;
    public int integral;
    public int mbill;
    public int mcoin;
    public int sex;
    public String photoId;
    public int userType;
    public int ipocidType;
    public int giftCount;
    public int giftId;
    public int giftLevel;
}
