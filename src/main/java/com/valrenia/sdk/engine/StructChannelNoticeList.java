package com.valrenia.sdk.engine;

/**
 * Data filled by the engine and read by the controllers.
 */
public class StructChannelNoticeList {
    public String roomId;
    public Thread[] threads;

    /** One notice of a channel. */
    public static class Thread {
        public String ownerIpocId;
        public String ownerDisplayName;
        public String datetime;
        public String content;
        public int type;
    }
}
