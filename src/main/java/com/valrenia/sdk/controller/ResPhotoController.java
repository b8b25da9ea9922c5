/*
 * Sends photo reports to the engine and fetches photos by id, storing each fetched photo in the
 * photo folder under the record root. A report keeps only the latest listener, which gets progress
 * updates and then one final result. Fetches are tracked per photo id, so a repeat request for a
 * photo whose fetch is still pending starts no second fetch, and its listener is not kept. Engine
 * answers arrive through the Event methods.
 */
package com.valrenia.sdk.controller;

import com.valrenia.sdk.engine.AirEngine;
import com.valrenia.sdk.listener.PhotoUploadedListener;

import java.io.File;
import java.util.HashMap;

/**
 * Photo reports (upload with progress) and photo fetches, which are kept under
 * &lt;root&gt;/photo/&lt;photoId&gt; next to the records.
 */
public class ResPhotoController {

    private static PhotoUploadedListener reportListener = null;
    /**
     * Fetches in progress: photo id to the listener (null allowed).
     */
    private static final HashMap<String, PhotoUploadedListener> fetching = new HashMap<String, PhotoUploadedListener>();

    ResPhotoController() {
    }

    public static void PhotoReport(PhotoUploadedListener listener, byte[] imageBytes, String championId, int doorNumId,
                                   String imageType, String cameraType) {
        // A new report replaces any earlier listener, so only the latest report hears progress and
        // the result.
        reportListener = listener;
        AirEngine.servicePhotoReport(imageBytes, championId, doorNumId, imageType, cameraType);
    }

    public static void PhotoReportProgressEvent(int progress) {
        if (reportListener != null)
            reportListener.PhotoUploadProgress(progress);
    }

    public static void PhotoReportEvent(boolean isSuccess, String info) {
        PhotoUploadedListener l = reportListener;
        // Cleared before the call so the result is delivered once, and any later progress events
        // go nowhere.
        reportListener = null;
        if (l != null)
            l.PhotoUploadedEvent(isSuccess, info);
    }

    static File photoFile(String photoId) {
        // Uses the same root as the records, so setRecordPath moves photos too.
        return new File(new File(ResRecordController.recordRoot, "photo"), photoId);
    }

    /**
     * Fetches the photo unless it is already kept; the listener, when given, gets the file path.
     */
    public static void PhotoGet(PhotoUploadedListener listener, String photoId, int size) {
        if (photoId == null)
            return;
        File file = photoFile(photoId);
        if (file.isFile()) {
            if (listener != null)
                listener.PhotoUploadedEvent(true, file.getPath());
        } else if (!fetching.containsKey(photoId)) {
            fetching.put(photoId, listener);
            AirEngine.servicePhotoGet(photoId, size);
        }
    }

    public static void PhotoGetEvent(String photoId, byte[] content) {
        // Answers for ids not requested here, or already answered, are ignored; containsKey is
        // needed because the kept listener may be null.
        if (!fetching.containsKey(photoId))
            return;
        PhotoUploadedListener listener = fetching.remove(photoId);
        File file = photoFile(photoId);
        boolean ok = ResRecordController.saveContent(file, content);
        if (listener != null)
            listener.PhotoUploadedEvent(ok, file.getPath());
    }
}
