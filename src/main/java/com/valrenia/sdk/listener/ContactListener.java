/*
 * Callbacks for contact operations. Single-contact events pass one AirContact and list events pass
 * the whole list. Add, delete, remark and follow lead with a success flag. ContactSearchEvent also
 * gives userMax and an int finish flag, and ContactPresenceEvent carries no data.
 */
package com.valrenia.sdk.listener;

import com.valrenia.sdk.entity.AirContact;

import java.util.ArrayList;
import java.util.List;

public interface ContactListener {

    void ContactIntegral(AirContact contact);

    void ContactInfoEvent(AirContact contact);

    void ContactGetEvent(ArrayList<AirContact> contacts);

    void ContactAddEvent(boolean isOk, String ipocId, String name);

    void ContactDelEvent(boolean isOk, String ipocId, String name);

    void ContactSearchEvent(boolean isOk, List<AirContact> contacts, int userMax, int isSearchFinish);

    void ContactNearByEvent(boolean isOk, List<AirContact> contacts);

    void ContactFollowRoom(boolean isOk, String roomId, String tip);

    void ContactSyncEvent(ArrayList<AirContact> contacts);

    void ContactRemark(boolean isOk, AirContact contact);

    void ContactPresenceEvent();
}
