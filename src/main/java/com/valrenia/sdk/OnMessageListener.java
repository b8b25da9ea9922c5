/*
 * Callbacks for messages: incoming ones singly or in a batch, the result of a sent one, recording
 * start and stop, record transfer, and the loading and playback of voice records by message code
 * and path.
 */
package com.valrenia.sdk;

import com.valrenia.sdk.entity.AirMessage;

import java.util.List;

public interface OnMessageListener {

    void onMessageIncomingRecv(boolean isDirect, AirMessage message);

    void onMessageIncomingRecv(List<AirMessage> messages);

    void onMessageOutgoingSent(boolean isDirect, AirMessage message, boolean isSent);

    void onMessageRecordPlayLoading(String msgCode, String path);

    void onMessageRecordPlayLoaded(boolean isOk, String msgCode, String localPath, byte[] content);

    void onMessageRecordPlayStart(String msgCode, String path);

    void onMessageRecordPlayStop(String msgCode, String path);

    void onMessageRecordStart();

    void onMessageRecordStop(int result, String msgCode);

    void onMessageRecordTransfered(String msgCode, String path);
}
