package com.valrenia.sdk.engine;

/**
 * Data filled by the engine and read by the controllers.
 */
public class StructFollow {
    public String room_id;
    public String tip;
}
