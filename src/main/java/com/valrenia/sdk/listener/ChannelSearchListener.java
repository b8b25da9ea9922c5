/*
 * Receives search results as channels keyed by string in insertion order, and the subscription
 * result for each room.
 */
package com.valrenia.sdk.listener;

import com.valrenia.sdk.entity.AirChannel;

import java.util.LinkedHashMap;

public interface ChannelSearchListener {

    void ChannelSearchEvent(LinkedHashMap<String, AirChannel> channels);

    void ChatSubscriptEvent(String roomId, int result);
}
