/*
 * Callback for a push-to-talk voice record message arriving in a session.
 */
package com.valrenia.sdk;

import com.valrenia.sdk.entity.AirMessage;
import com.valrenia.sdk.entity.AirSession;

public interface OnMessagePttListener {

    void onMessagePttRecord(AirSession session, AirMessage message, String msgCode, String imageUri);
}
