package com.valrenia.sdk.engine;

/**
 * Data filled by the engine and read by the controllers.
 */
public class StructParamMessage {
    public int type;
    public String m_id;
    public String m_code;
    public String message;
    public String ipocid;
    public String name;
    public String photo;
}
