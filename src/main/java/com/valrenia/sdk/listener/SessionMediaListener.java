/*
 * Media callbacks for a session's talk floor: button state, queue contents, queue-in and queue-out
 * confirmations, listening and its end, talk start, denial and end, a speaker-name tip, and
 * manager kick-out and mute results for one member. Every method except mediaButtonState and
 * mediaSpeakTip receives the session.
 */
package com.valrenia.sdk.listener;

import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.entity.AirContactTiny;
import com.valrenia.sdk.entity.AirSession;

import java.util.ArrayList;

public interface SessionMediaListener {

    void mediaButtonState(int button);

    void mediaQueue(AirSession session, ArrayList<AirContact> queue);

    void mediaQueueInConfirm(AirSession session, boolean isQueueIn);

    void mediaQueueOutConfirm(AirSession session);

    void mediaStateListen(AirSession session, AirContact contact);

    void mediaStateListenEnd(AirSession session);

    void mediaStateTalk(AirSession session);

    void mediaStateTalkDeny(AirSession session);

    void mediaStateTalkEnd(AirSession session);

    void mediaSpeakTip(String speakerName);

    void mediaManagerKickout(AirSession session, boolean result, AirContactTiny member);

    void mediaManagerShutup(AirSession session, boolean result, AirContactTiny member);
}
