/*
 * One callback that delivers a contact tree as a list of AirContactList.
 */
package com.valrenia.sdk.listener;

import com.valrenia.sdk.entity.AirContactList;

import java.util.List;

public interface ContactPreferListener {

    void ContactPreferTree(List<AirContactList> tree);
}
