/*
 * Session lifecycle callbacks for dialogs and channels: establishment, member and presence
 * updates, outgoing call and ringing, release with a code, and channel connecting, connect result
 * and disconnect. getCurrentSession is the one method here that returns a value to its caller.
 */
package com.valrenia.sdk.listener;

import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.entity.AirSession;

import java.util.List;

public interface SessionListener {

    void sessionDialogEstablish(AirSession session);

    void sessionDialogMemberUpdate(AirSession session, List<AirContact> members, boolean isComplete);

    void sessionDialogOutgoingCall(AirSession session);

    void sessionDialogOutgoingRinging(AirSession session);

    void sessionPresenceEvent(AirSession session, List<AirContact> members, List<AirContact> presences);

    void sessionDialogRelease(AirSession session, int code);

    AirSession getCurrentSession();

    void sessionChannelConnect(boolean result, AirSession session);

    void sessionChannelConnecting(AirSession session);

    void sessionChannelDisconnect(AirSession session);
}
