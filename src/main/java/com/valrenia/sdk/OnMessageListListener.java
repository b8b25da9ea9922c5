/*
 * Callback receiving the messages loaded for a channel, by channel id.
 */
package com.valrenia.sdk;

import com.valrenia.sdk.entity.AirMessage;

import java.util.List;

public interface OnMessageListListener {

    void onMessageListLoad(String channelId, List<AirMessage> messages);
}
