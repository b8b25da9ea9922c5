/*
 * Starts and stops an incoming-call alert for a session; the start call also says whether the
 * alert can be cancelled.
 */
package com.valrenia.sdk.listener;

import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.entity.AirSession;

public interface SessionIncomingListener {

    void IncomingCallAlertStart(AirSession session, AirContact contact, boolean cancelable);

    void IncomingCallAlertStop(AirSession session);
}
