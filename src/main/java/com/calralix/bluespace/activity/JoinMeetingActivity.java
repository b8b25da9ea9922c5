/*
 * Collects a meeting id, nickname and optional password, checks them, and opens
 * VideoMeetingActivity to join. The nickname starts as the logged-in user's name, or the device
 * manufacturer if there is none. If SchemeUtil holds an auto-join request, the id and password are
 * filled from it and the join starts straight away without a tap.
 */
package com.calralix.bluespace.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsara.framework.activity.BaseActivity;
import com.welsara.framework.activity.IJActivity;
import com.welsara.framework.util.StringUtils;
import com.calralix.bluespace.Constants;
import com.calralix.bluespace.R;
import com.calralix.bluespace.util.SchemeUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能：加入会议
 * */
public class JoinMeetingActivity extends BaseActivity implements IJActivity, View.OnClickListener {
	/** 返回 */
	private ImageView imageViewGoBack;
	/** 会议ID */
	private EditText editTextMeetingId;
	/** 昵称 */
	private EditText editTextNickName;
	/** 密码 */
	private EditText editTextPwd;
	/** 加入 */
	private TextView textViewOK;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_meeting);
		initView();
		initData();
		addListener();
	}

	@Override
	public void initView() {
		imageViewGoBack = (ImageView)findViewById(R.id.imageViewGoBack);
		editTextMeetingId = (EditText)findViewById(R.id.editTextMeetingId);
		editTextNickName = (EditText)findViewById(R.id.editTextNickName);
		editTextPwd = (EditText)findViewById(R.id.editTextPwd);
		textViewOK = (TextView)findViewById(R.id.textViewOK);
	}

	@Override
	public void initData() {
		// A user with a blank name falls back to Build.MANUFACTURER, so the field is never left
		// empty at start.
		if(Constants.USER != null && StringUtils.notNullOrBlank(Constants.USER.getName())) {
			editTextNickName.setText(Constants.USER.getName());
		}else {
			editTextNickName.setText(Build.MANUFACTURER);
		}
		if(SchemeUtil.getOnlySchemeUtil().isAutoJoinJoinVideoMeeting()) {
			editTextMeetingId.setText(SchemeUtil.getOnlySchemeUtil().getPmi());
			editTextPwd.setText(SchemeUtil.getOnlySchemeUtil().getMeetingPwd());
			// This runs after initView, so the fields it reads have already been looked up.
			toJoin();
		}
	}

	@Override
	public void addListener() {
		imageViewGoBack.setOnClickListener(this);
		textViewOK.setOnClickListener(this);
	}
	
	private boolean isEmoji(String str) {
	    // Three alternatives: two surrogate-pair ranges and one single-character range; find()
	    // returns true if any character in the string falls in any of them.
	    String patternString = "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]";
	    Pattern pattern = Pattern.compile(patternString, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
	    Matcher matcher = pattern.matcher(str);
	    return matcher.find();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageViewGoBack:
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		case R.id.textViewOK:
			toJoin();
			break;
		}
	}
	
	private void toJoin() {
		String meetingId = editTextMeetingId.getText().toString();
		// The meeting id is checked but not trimmed, so an id with spaces around it is passed on
		// unchanged.
		if(StringUtils.isNullOrBlank(meetingId)) {
			Constants.showDialog(this, "会议ID不能为空");
			return;
		}
		// The nickname is trimmed first, so a name of only spaces fails the blank check, and the
		// trimmed text is what gets sent.
		String nickName = editTextNickName.getText().toString().trim();
		if(StringUtils.isNullOrBlank(nickName)) {
			Constants.showDialog(this, "您的昵称不能为空");
			return;
		}
		if(isEmoji(nickName)) {
			Constants.showDialog(this, "您的昵称中不能包含表情符号");
			return;
		}
		String pwd = editTextPwd.getText().toString();
		Intent intent = new Intent(this,VideoMeetingActivity.class);
		/** 传递会议ID参数 */
		intent.putExtra(VideoMeetingActivity.TYPE, VideoMeetingActivity.JOINMEETINGTYOE_JOIN);
		intent.putExtra(VideoMeetingActivity.MEETING_ID, meetingId);
		intent.putExtra(VideoMeetingActivity.NICKNAME, nickName);
		// The password is optional; a blank value is left out of the intent rather than sent as an
		// empty string.
		if(StringUtils.notNullOrBlank(pwd)){
			intent.putExtra(VideoMeetingActivity.MEETING_PWD, pwd);
		}
		// This screen stays open under the meeting, so backing out of the meeting returns here.
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}
}
