/*
 * Meeting menu with entries to create, join and schedule meetings. Creating and scheduling are
 * gated on Constants.USER's status, which LoginActivity sets after a successful sign-in: 0 and 2
 * are refused with a message, and any other value is allowed. Joining has no check. Scheduling
 * does not open a screen; it sends a broadcast aimed at HomeActivity's menu receiver.
 */
package com.calralix.bluespace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.welsara.framework.activity.BaseActivity;
import com.welsara.framework.activity.IJActivity;
import com.calralix.bluespace.Constants;
import com.calralix.bluespace.R;

/**
 * 菜单界面：包含：开会、加入会议、会议安排
 */
public class MeetingMenuActivity extends BaseActivity implements IJActivity,
		View.OnClickListener {
	private RelativeLayout creatMeeting;
	private RelativeLayout joinMeeting;
	private RelativeLayout meetingPlan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meeting);
		initView();
		initData();
		addListener();
	}

	@Override
	public void initView() {
		creatMeeting = (RelativeLayout) findViewById(R.id.creatMeeting);
		joinMeeting = (RelativeLayout) findViewById(R.id.joinMeeting);
		meetingPlan = (RelativeLayout) findViewById(R.id.meetingPlan);
	}

	@Override
	public void initData() {

	}

	@Override
	public void addListener() {
		creatMeeting.setOnClickListener(this);
		joinMeeting.setOnClickListener(this);
		meetingPlan.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.creatMeeting:
			// Status 0 (ordinary user) and status 2 (expired member) each show their own message
			// and return. Every other status falls through to CreatMeetingActivity.
			if (Constants.USER.getStatus() == 0) {
				Constants
						.showDialog(MeetingMenuActivity.this, "您是蓝域空间普通用户，不能召开会议");
				return;
			}
			if (Constants.USER.getStatus() == 2) {
				Constants.showDialog(MeetingMenuActivity.this,
						"您的蓝域空间会员用户已过期，不能召开会议");
				return;
			}
			Intent intent = new Intent(MeetingMenuActivity.this,
					CreatMeetingActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		// Open to every user. Constants.USER is not read here.
		case R.id.joinMeeting:
			Intent intent2 = new Intent(MeetingMenuActivity.this,
					JoinMeetingActivity.class);
			startActivity(intent2);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.meetingPlan:
			if (Constants.USER.getStatus() == 0) {
				Constants.showDialog(MeetingMenuActivity.this,
						"您是蓝域空间普通用户，不能进行会议安排");
				return;
			}
			if (Constants.USER.getStatus() == 2) {
				Constants.showDialog(MeetingMenuActivity.this,
						"您的蓝域空间会员用户已过期，不能进行会议安排");
				return;
			}
			// The broadcast action is the receiver class's full name and carries R.id.menuListView
			// as "ID". This activity stays open, and what happens next depends on the receiver.
			Intent intent3 = new Intent();
			intent3.putExtra("ID", R.id.menuListView);
			intent3.setAction(HomeActivity.MenuStatusBroadcastReceiver.class.getName());
			sendBroadcast(intent3);
			break;
		default:
			break;
		}
	}

}
