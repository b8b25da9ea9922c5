package com.valrenia.sdk.engine;

/**
 * Data filled by the engine and read by the controllers.
 */
public class StructUser {
    public String ipocid;
    public String name;
    public String photoId;
    public String tag;
    public int relation;
    public int state;
    public String iphonenumber;
    public int weibo_sina;
    public int weibo_tencent;
    public int weibo_renren;
    public Resource[] resources;

    /** One photo of a user. */
    public static class Resource {
        public String resId;
        public int countComment;
        public int countScore;
        public String place;
    }
}
