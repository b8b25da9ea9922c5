/*
 * Stand-in for a video-meeting SDK that cannot be had here (no registry serves it).
 * Own code, written only from the calls this app makes; it draws no meeting screen.
 */
package us.zoom.sdk;

public class StartMeetingParamsWithoutLogin {

	public String userId;

	public String zoomToken;

	public int userType;

	public String displayName;

	public String zoomAccessToken;

	public String meetingNo;
}
