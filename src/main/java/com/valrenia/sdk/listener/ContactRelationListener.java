/*
 * One callback that gives a success flag, a parent contact and a list of member contacts.
 */
package com.valrenia.sdk.listener;

import com.valrenia.sdk.entity.AirContact;

import java.util.List;

public interface ContactRelationListener {

    void ContactRelation(boolean isOk, AirContact parent, List<AirContact> members);
}
