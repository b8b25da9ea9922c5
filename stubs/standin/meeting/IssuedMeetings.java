/*
 * Stand-in for what the video-meeting service itself knows of a meeting that the app's server
 * created: the user token handed out for it, with its meeting number and password. The REST
 * server stand-in (standin.server.RestServer) records each one; the meeting-SDK stand-in
 * (us.zoom.sdk.MeetingService) reads it when the host starts the meeting with that token.
 */
package standin.meeting;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class IssuedMeetings {

	/** A meeting as the meeting service knows it. */
	public static final class Meeting {
		public final String meetingNo, password;

		Meeting(String meetingNo, String password) {
			this.meetingNo = meetingNo;
			this.password = password;
		}
	}

	private static final Map<String, Meeting> byToken = new ConcurrentHashMap<>();

	private IssuedMeetings() {
	}

	public static void issue(String userToken, String meetingNo, String password) {
		byToken.put(userToken, new Meeting(meetingNo, password));
	}

	/** The meeting that the token was handed out for, or null for a token never handed out. */
	public static Meeting forToken(String userToken) {
		return userToken == null ? null : byToken.get(userToken);
	}
}
