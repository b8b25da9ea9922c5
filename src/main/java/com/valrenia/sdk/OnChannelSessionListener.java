/*
 * Callbacks for a channel session's silence setting and for a manager's kick-out and shut-up of a
 * member, each with its result.
 */
package com.valrenia.sdk;

import com.valrenia.sdk.entity.AirContactTiny;
import com.valrenia.sdk.entity.AirSession;

public interface OnChannelSessionListener {

    void onChannelSessionSetSilence(AirSession session, boolean isSilence);

    void onChannelSessionManagerKickout(AirSession session, boolean result, AirContactTiny member);

    void onChannelSessionManagerShutup(AirSession session, boolean result, AirContactTiny member);
}
