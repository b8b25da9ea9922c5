package com.valrenia.sdk.engine;

/**
 * Data filled by the engine and read by the controllers.
 */
public class StructRecommendationLink {
    public String parentid;
    public String parentphoto;
    public String parentname;
    public Member[] members;

    /** One recommended user. */
    public static class Member {
        public String ipocid;
        public String display;
        public String photo;
    }
}
