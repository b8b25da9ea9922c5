/*
 * Stand-in for a video-meeting SDK that cannot be had here (no registry serves it).
 * Own code, written only from the calls this app makes; it draws no meeting screen.
 */
package us.zoom.sdk;

public class JoinMeetingParams {

	public String displayName;

	public String password;

	public String meetingNo;
}
