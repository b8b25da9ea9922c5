package com.valrenia.sdk.engine;

/**
 * Data filled by the engine and read by the controllers.
 */
public class StructSessionDoing {
    public String sid;
    public int is_ring;
}
