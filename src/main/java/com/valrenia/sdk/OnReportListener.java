/*
 * Callbacks for a picture report's upload progress and its outcome.
 */
package com.valrenia.sdk;

public interface OnReportListener {

    void onReportPictureProgress(int progress);

    void onReportPictureUploaded(boolean isOk, String info);
}
