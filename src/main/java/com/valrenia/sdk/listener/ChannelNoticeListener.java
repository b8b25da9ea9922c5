/*
 * Two callbacks, each reporting only a boolean success for fetching or posting threads.
 */
package com.valrenia.sdk.listener;

public interface ChannelNoticeListener {

    void ChatRoomThreadGet(boolean isOk);

    void ChatRoomThreadPut(boolean isOk);
}
