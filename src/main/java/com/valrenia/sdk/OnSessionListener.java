/*
 * Callbacks that follow a session's life: establishing, established with a result, outgoing
 * ringing, member and presence updates, and release with a reason code.
 */
package com.valrenia.sdk;

import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.entity.AirSession;

import java.util.List;

public interface OnSessionListener {

    void onSessionEstablishing(AirSession session);

    void onSessionEstablished(AirSession session, boolean result);

    void onSessionMemberUpdate(AirSession session, List<AirContact> members, boolean isUpdate);

    void onSessionOutgoingRinging(AirSession session);

    void onSessionPresence(AirSession session, List<AirContact> members, List<AirContact> presences);

    void onSessionReleased(AirSession session, int reason);
}
