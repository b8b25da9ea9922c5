/*
 * Stand-in for a video-meeting SDK that cannot be had here (no registry serves it).
 * Own code, written only from the calls this app makes; it draws no meeting screen.
 */
package us.zoom.sdk;

public interface ZoomSDKInitializeListener {

	/** errorCode 0 means the SDK is ready. */
	void onZoomSDKInitializeResult(int errorCode, int internalErrorCode);
}
