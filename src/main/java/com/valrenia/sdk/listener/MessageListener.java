/*
 * Message callbacks: single and batched incoming messages, a send outcome with an int code, voice
 * records tied to a session, older pages of a channel's history, channel action notices, and two
 * data-less image signals.
 */
package com.valrenia.sdk.listener;

import com.valrenia.sdk.entity.AirContact;
import com.valrenia.sdk.entity.AirMessage;
import com.valrenia.sdk.entity.AirSession;

import java.util.List;

public interface MessageListener {

    void IncomingMessageEvent(AirMessage msg);

    void IncomingMessageListEvent(List<AirMessage> listMsg);

    void OutgoingMessageSentEvent(boolean isSent, AirMessage msg, int code);

    void PttRecordEvent(AirSession session, AirMessage msg);

    void MessageListMoreLoad(String channelId, List<AirMessage> listMsg);

    void ChannelActionMsgEvent(AirContact channel, int action);

    void DownloadImageEvent();

    void UploadImageEvent();
}
