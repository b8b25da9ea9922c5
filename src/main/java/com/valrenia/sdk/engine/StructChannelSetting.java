package com.valrenia.sdk.engine;

/**
 * Data filled by the engine and read by the controllers.
 */
public class StructChannelSetting {
    public String roomId;
    public int allowSpeak;
    public int allowMessage;
    public int allowGame;
}
