/*
 * Supplies invite text for the meeting SDK's InviteContentGenerator hook. The email topic and
 * email body return null. The SMS text and the copy-link text are both a joinMeeting URL under
 * Constants.URL carrying the meeting id, the raw password Base64-encoded (an empty string is
 * encoded when it is blank) and type 0.
 */
package com.calralix.bluespace;

import android.content.Context;
import android.util.Log;

import com.welsara.framework.util.Base64Codec;
import com.welsara.framework.util.StringUtils;
import com.zipow.videobox.util.InviteContentGenerator;

public class MyInviteContentGenerator implements InviteContentGenerator {
	@Override
	public String genEmailTopic(Context context, long meetingNumber, String meetingPassword, String topic, String rawPassword, String meetingName) {
		return null;
	}

	@Override
	public String genEmailContent(Context context, long meetingNumber, String meetingPassword, String topic, String hostName, String rawPassword) {
		return null;
	}

	@Override
	public String genSmsContent(Context context, long meetingId, String topic, String hostName, String password, String rawPassword) {
		Log.i("bulespace", "*****************generating invite content");
		// Example: meeting 123 with raw password 654321 gives URL + joinMeeting?id=123&pwd=<Base64
		// of 654321>&type=0; the password argument is ignored in favour of rawPassword.
		return Constants.URL+"joinMeeting?id="+meetingId+"&pwd="+Base64Codec.encode(StringUtils.notNullOrBlank(rawPassword)?rawPassword:"")+"&type="+0;
	}

	@Override
	public String genCopyUrlText(Context context, long meetingId, String topic, String hostName, String password, String rawPassword) {
		Log.i("bulespace", "*****************generating invite content");
		// Builds the same link as the SMS text, so both sharing paths produce one format.
		return Constants.URL+"joinMeeting?id="+meetingId+"&pwd="+Base64Codec.encode(StringUtils.notNullOrBlank(rawPassword)?rawPassword:"")+"&type="+0;
	}

}
