package com.valrenia.sdk.entity;

import java.util.List;

/**
 * A titled list of contacts (a rank list or a preference group).
 */
public class AirContactList {

    private String title;
    private List<AirContact> contacts;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<AirContact> getContacts() {
        return contacts;
    }

    public void setContacts(List<AirContact> contacts) {
        this.contacts = contacts;
    }
}
