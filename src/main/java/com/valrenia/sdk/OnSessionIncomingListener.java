/*
 * Callbacks that start and stop the alert for an incoming session from a caller.
 */
package com.valrenia.sdk;

import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.entity.AirSession;

public interface OnSessionIncomingListener {

    void onSessionIncomingAlertStart(AirSession session, AirContact caller, boolean isAcceptCancelable);

    void onSessionIncomingAlertStop(AirSession session);
}
