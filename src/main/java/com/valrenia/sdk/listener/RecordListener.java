/*
 * Voice-record callbacks, mostly keyed by message code: loading, loaded with the local path and
 * bytes, play start and stop, record start, record stop with an error code, and the transfer
 * outcome.
 */
package com.valrenia.sdk.listener;

public interface RecordListener {

    void eventRecordPlayLoading(String msgCode, String filePath);

    void eventRecordPlayLoaded(boolean isSuccess, String msgCode, String localPath, byte[] content);

    void eventRecordPlayStart(String msgCode, String path);

    void eventRecordPlayStop(String msgCode, String path);

    void eventRecordStart();

    void eventRecordStop(int error, String msgCode);

    void eventRecordTransferred(boolean isSent, String msgCode, String filePath);
}
