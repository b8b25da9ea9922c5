/*
 * Stand-in for a video-meeting SDK that cannot be had here (no registry serves it).
 * Own code, written only from the calls this app makes; it draws no meeting screen.
 */
package us.zoom.sdk;

public interface MeetingServiceListener {

	/** meetingEvent 2: the meeting started; 0: the meeting ended. */
	void onMeetingEvent(int meetingEvent, int errorCode, int internalErrorCode);
}
