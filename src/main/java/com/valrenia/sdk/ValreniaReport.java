/*
 * Sends location reports and photo reports, then relays photo upload progress and results to one
 * listener set by the application. A location report goes to AirEngine only when the account's
 * user id is non-empty; otherwise it is skipped silently. For photos, this object passes itself to
 * ResPhotoController as the upload callback, so results reach whichever listener is set when the
 * callback arrives.
 */
package com.valrenia.sdk;

import com.valrenia.sdk.controller.ResPhotoController;
import com.valrenia.sdk.engine.AirEngine;
import com.valrenia.sdk.listener.PhotoUploadedListener;
import com.valrenia.sdk.util.Utils;

public final class ValreniaReport implements PhotoUploadedListener {

    public static final int LOCATION_TYPE_GOOGLE = 1;
    public static final int LOCATION_TYPE_BAIDU = 2;

    /**
     * Created when the class loads; getInstance always returns this object.
     */
    private static ValreniaReport mInstance = new ValreniaReport();

    private OnReportListener onReportListener = null;

    private ValreniaReport() {
    }

    public static ValreniaReport getInstance() {
        return mInstance;
    }

    public void setReportListener(OnReportListener l) {
        this.onReportListener = l;
    }

    public void ReportLocation(int locationType, double latitude, double longitude) {
        if (!Utils.isEmpty(ValreniaAccount.getInstance().getUserId())) {
            // Coordinates become strings by concatenation, so a latitude of 31.5 is sent as
            // "31.5".
            AirEngine.serviceLocationReport(ValreniaAccount.getInstance().getUserId(), latitude + "",
                    longitude + "", locationType);
        }
    }

    /**
     * @param imageBytes [case]: get bytes from a picture:<br>
     *                   ByteArrayOutputStream baos = new ByteArrayOutputStream();<br>
     *                   bitmap.compress(CompressFormat.JPEG, quality, baos);<br>
     *                   byte[] bs = baos.toByteArray();
     */
    public void ReportPicture(byte[] imageBytes,
                              String championId, int doorNumId, String imageType,
                              String cameraType) {
        // Passes this object as the callback, so progress and results arrive in the two methods
        // below.
        ResPhotoController.PhotoReport(this, imageBytes, championId, doorNumId, imageType, cameraType);
    }

    @Override
    public void PhotoUploadProgress(int progress) {
        // Progress and upload results are dropped while no report listener is set.
        if (onReportListener != null) {
            onReportListener.onReportPictureProgress(progress);
        }
    }

    @Override
    public void PhotoUploadedEvent(boolean isSuccess, String info) {
        if (onReportListener != null) {
            onReportListener.onReportPictureUploaded(isSuccess, info);
        }
    }

}
