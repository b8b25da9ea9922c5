/*
 * Screen that collects a meeting topic, a nickname and an optional password, then opens
 * VideoMeetingActivity in create mode. The nickname is prefilled from the stored user's name or
 * the device manufacturer. On confirm, the checks run in order (topic, nickname, password), and
 * the first failure shows a dialog and stops the launch. The meeting id passed on is the current
 * user's Pmi.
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CreatMeetingActivity extends BaseActivity implements IJActivity,
		View.OnClickListener {
	
	private ImageView imageViewGoBack;
	
	private EditText editTextTitle;
	
	private EditText editTextNickName;
	
	/**会议密码*/
	private EditText editTextPwd;
	
	/**确定*/
	private TextView textViewOK;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creat_meeting);
		initView();
		initData();
		addListener();
	}

	@Override
	public void initView() {
		imageViewGoBack = (ImageView) findViewById(R.id.imageViewGoBack);
		editTextTitle = (EditText) findViewById(R.id.editTextTitle);
		editTextNickName = (EditText) findViewById(R.id.editTextNickName);
		editTextPwd = (EditText) findViewById(R.id.editTextPwd);
		textViewOK = (TextView) findViewById(R.id.textViewOK);
	}

	@Override
	public void initData() {
		// Falls back to Build.MANUFACTURER when the stored user has no name, so the nickname field
		// starts non-empty.
		if(StringUtils.notNullOrBlank(Constants.USER.getName())){
			editTextNickName.setText(Constants.USER.getName());
		}else{
			editTextNickName.setText(Build.MANUFACTURER);
		}
	}

	@Override
	public void addListener() {
		imageViewGoBack.setOnClickListener(this);
		textViewOK.setOnClickListener(this);
	}
	
	/**
	 * 判断是否包含表情和符号
	 */
	private boolean isEmoji(String content){
		// Matches a character in two surrogate-pair ranges (high surrogate D83C or D83D followed
		// by DC00 to DFFF) or in the BMP range 2600 to 27FF. find() reports a hit anywhere, so one
		// such character rejects the whole string.
		Pattern pattern = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(content);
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
			String title = editTextTitle.getText().toString();
			if(StringUtils.isNullOrBlank(title)){
				Constants.showDialog(CreatMeetingActivity.this, "会议主题不能为空");
				return;
			}
			if(isEmoji(title)){
				Constants.showDialog(CreatMeetingActivity.this, "会议主题中不能包含表情符号");
				return;
			}
			// The nickname is trimmed before it is checked and sent, while the title is used as
			// typed.
			String nickName = editTextNickName.getText().toString().trim();
			if(StringUtils.isNullOrBlank(nickName)){
				Constants.showDialog(CreatMeetingActivity.this, "您的昵称不能为空");
				return;
			}
			if(isEmoji(nickName)){
				Constants.showDialog(CreatMeetingActivity.this, "您的昵称中不能包含表情符号");
				return;
			}
			String pwd = editTextPwd.getText().toString();
			// The intent is filled before the password is checked; returning on a bad password
			// simply drops it.
			Intent intent = new Intent(CreatMeetingActivity.this, VideoMeetingActivity.class);
			intent.putExtra(VideoMeetingActivity.TYPE, VideoMeetingActivity.JOINMEETINGTYOE_CREATE);
			intent.putExtra(VideoMeetingActivity.TITLE, title);
			intent.putExtra(VideoMeetingActivity.NICKNAME, nickName);
			intent.putExtra(VideoMeetingActivity.MEETING_ID, Constants.USER.getPmi());
			// A blank password adds no MEETING_PWD extra. A non-blank one must be exactly six
			// characters long: 12345 is rejected, while 123456 is passed on.
			if(StringUtils.notNullOrBlank(pwd)){
				if(pwd.length() != 6){
					Constants.showDialog(CreatMeetingActivity.this, "会议密码长度必须是六位数字");
					return;
				}else{
					intent.putExtra(VideoMeetingActivity.MEETING_PWD,pwd);
				}
			}
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		}
	}

}
