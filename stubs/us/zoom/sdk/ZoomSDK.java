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

public class ZoomSDK {

	private static final int ERROR_INVALID_ARGUMENTS = 1;

	private static final ZoomSDK INSTANCE = new ZoomSDK();

	private final MeetingService meetingService = new MeetingService(this);

	private boolean initialized;

	private InviteContentGenerator inviteContentGenerator;

	public static ZoomSDK getInstance() {
		return INSTANCE;
	}

	/** Answers on the main looper: 0 when key, secret and domain are all given, an error otherwise. */
	public void initialize(Context context, String appKey, String appSecret, String webDomain,
			final ZoomSDKInitializeListener listener) {
		initialized = !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret) && !TextUtils.isEmpty(webDomain);
		final int errorCode = initialized ? 0 : ERROR_INVALID_ARGUMENTS;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onZoomSDKInitializeResult(errorCode, 0);
			}
		});
	}

	public boolean isInitialized() {
		return initialized;
	}

	/** null until the SDK is initialized. */
	public MeetingService getMeetingService() {
		return initialized ? meetingService : null;
	}

	public void setInviteContentGenerator(InviteContentGenerator generator) {
		inviteContentGenerator = generator;
	}

	InviteContentGenerator getInviteContentGenerator() {
		return inviteContentGenerator;
	}
}
