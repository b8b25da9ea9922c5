/*
 * Stand-in for a video-meeting SDK that cannot be had here (no registry serves it).
 * Own code, written only from the calls this app makes; it draws no meeting screen.
 */
package com.zipow.videobox.util;

import android.content.Context;

/** Makes the invite texts of a meeting; registered with ZoomSDK.setInviteContentGenerator. */
public interface InviteContentGenerator {

	String genEmailTopic(Context context, long meetingNumber, String meetingPassword, String topic, String rawPassword, String meetingName);

	String genEmailContent(Context context, long meetingNumber, String meetingPassword, String topic, String hostName, String rawPassword);

	String genSmsContent(Context context, long meetingId, String topic, String hostName, String password, String rawPassword);

	String genCopyUrlText(Context context, long meetingId, String topic, String hostName, String password, String rawPassword);
}
