/*
 * Stand-in for a video-meeting SDK that cannot be had here (no registry serves it).
 * Own code, written only from the calls this app makes; it draws no meeting screen.
 */
package us.zoom.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zipow.videobox.util.InviteContentGenerator;

import java.util.ArrayList;
import java.util.List;

import standin.meeting.IssuedMeetings;

/**
 * Holds the one current meeting. Start and join answer 0 and tell the listeners, on the main
 * looper, that the meeting started (event 2). Start enters the meeting, with its password, that
 * the app's server handed the token out for (standin.meeting.IssuedMeetings), and refuses any
 * other token. The user's acts in the meeting screen, which this stand-in does not draw, are
 * played by leaveCurrentMeeting (event 0), inviteBySms and copyInviteUrl.
 */
public class MeetingService {

	private static final int MEETING_EVENT_ENDED = 0;

	private static final int MEETING_EVENT_STARTED = 2;

	private static final int ERROR_INVALID_ARGUMENTS = 1;

	private final ZoomSDK sdk;

	private final List<MeetingServiceListener> listeners = new ArrayList<MeetingServiceListener>();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private long meetingNumber = -1;

	private String password;

	private String userName;

	MeetingService(ZoomSDK sdk) {
		this.sdk = sdk;
	}

	public void addListener(MeetingServiceListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(MeetingServiceListener listener) {
		listeners.remove(listener);
	}

	public int joinMeetingWithParams(Context context, JoinMeetingParams params) {
		return joinMeetingWithParams(context, params, null);
	}

	public int joinMeetingWithParams(Context context, JoinMeetingParams params, JoinMeetingOptions opts) {
		return enter(params.meetingNo, params.password, params.displayName);
	}

	public int startMeetingWithParams(Context context, StartMeetingParamsWithoutLogin params) {
		return startMeetingWithParams(context, params, null);
	}

	public int startMeetingWithParams(Context context, StartMeetingParamsWithoutLogin params, StartMeetingOptions opts) {
		IssuedMeetings.Meeting issued = IssuedMeetings.forToken(params.zoomToken);
		if (TextUtils.isEmpty(params.userId) || issued == null) {
			return ERROR_INVALID_ARGUMENTS;
		}
		return enter(issued.meetingNo, issued.password, params.displayName);
	}

	/** Plays the user leaving the meeting: the listeners hear that it ended. */
	public void leaveCurrentMeeting() {
		if (meetingNumber < 0) {
			return;
		}
		meetingNumber = -1;
		notifyListeners(MEETING_EVENT_ENDED);
	}

	/** Plays the user inviting by SMS in the meeting: the text comes from the registered generator. */
	public String inviteBySms(Context context) {
		InviteContentGenerator generator = sdk.getInviteContentGenerator();
		if (generator == null || meetingNumber < 0) {
			return null;
		}
		return generator.genSmsContent(context, meetingNumber, null, userName, password, password);
	}

	/** Plays the user copying the meeting's invite link. */
	public String copyInviteUrl(Context context) {
		InviteContentGenerator generator = sdk.getInviteContentGenerator();
		if (generator == null || meetingNumber < 0) {
			return null;
		}
		return generator.genCopyUrlText(context, meetingNumber, null, userName, password, password);
	}

	private int enter(String meetingNo, String meetingPassword, String displayName) {
		if (meetingNo == null || !meetingNo.trim().matches("[0-9]{1,18}")) {
			return ERROR_INVALID_ARGUMENTS;
		}
		meetingNumber = Long.parseLong(meetingNo.trim());
		password = meetingPassword;
		userName = displayName;
		notifyListeners(MEETING_EVENT_STARTED);
		return 0;
	}

	private void notifyListeners(final int meetingEvent) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (MeetingServiceListener listener : new ArrayList<MeetingServiceListener>(listeners)) {
					listener.onMeetingEvent(meetingEvent, 0, 0);
				}
			}
		});
	}
}
