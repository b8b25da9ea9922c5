/*
 * Keeps the meeting ID and password taken from an invitation link that started an Activity, in one
 * shared instance. loadScheme reads the link's query parameters and the getters then hand them
 * out. The auto-join flag tells whether a meeting ID was found, and stays set until it is cleared
 * through its setter.
 */
package com.calralix.bluespace.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.welsara.framework.util.Base64Codec;
import com.welsara.framework.util.StringUtils;
import com.welsara.framework.util.logger.JHTLogger;

/**
 * 会议邀请链接处理：...joinMeeting?id=会议ID&amp;pwd=Base64密码&amp;type=0
 */
public class SchemeUtil {

	private static SchemeUtil schemeUtil = new SchemeUtil();

	/** 会议ID */
	private String pmi;
	/** 会议密码 */
	private String meetingPwd;
	/** 是否自动加入视频会议 */
	private boolean autoJoinJoinVideoMeeting;

	public static SchemeUtil getOnlySchemeUtil() {
		return schemeUtil;
	}

	/**
	 * 从启动参数中读取会议ID和密码，读取到会议ID时自动加入会议
	 */
	public void loadScheme(Intent intent, Activity activity) {
		Uri uri = intent.getData();
		// Without link data, the values from any earlier link stay as they were.
		if (uri == null) {
			return;
		}
		JHTLogger.print("邀请链接:" + uri);
		pmi = uri.getQueryParameter("id");
		String pwd = uri.getQueryParameter("pwd");
		// 查询参数中的“+”被解成空格，Base64中没有空格
		meetingPwd = StringUtils.isNullOrBlank(pwd) ? "" : Base64Codec.decode(pwd.replace(' ', '+'));
		autoJoinJoinVideoMeeting = StringUtils.notNullOrBlank(pmi);
	}

	public String getPmi() {
		return pmi;
	}

	public String getMeetingPwd() {
		return meetingPwd;
	}

	public boolean isAutoJoinJoinVideoMeeting() {
		return autoJoinJoinVideoMeeting;
	}

	public void setAutoJoinJoinVideoMeeting(boolean autoJoinJoinVideoMeeting) {
		this.autoJoinJoinVideoMeeting = autoJoinJoinVideoMeeting;
	}

}
