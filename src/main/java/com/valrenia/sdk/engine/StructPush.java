package com.valrenia.sdk.engine;

/**
 * Data filled by the engine and read by the controllers.
 */
public class StructPush {
    public String content_res;
    public String content_text;
    public String owner_uid;
    public String owner_name;
    public String owner_photoid;
    public int push_id;
    public String sid;
    public StructUserMark[] tos;
    public int presence_type;
    public int presence_page;
}
