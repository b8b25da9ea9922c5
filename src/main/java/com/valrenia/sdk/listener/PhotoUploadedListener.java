/*
 * Reports upload progress as an int, then the final success flag with info text.
 */
package com.valrenia.sdk.listener;

public interface PhotoUploadedListener {

    void PhotoUploadProgress(int progress);

    void PhotoUploadedEvent(boolean isSuccess, String info);
}
