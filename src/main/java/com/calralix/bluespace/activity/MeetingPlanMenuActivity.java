/*
 * Menu with two rows: one opens the screen for adding a meeting plan, the other opens the meeting
 * plan list. Both rows go through onClick, which switches on the ID of the tapped view.
 */
package com.calralix.bluespace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.welsara.framework.activity.BaseActivity;
import com.welsara.framework.activity.IJActivity;
import com.calralix.bluespace.R;

public class MeetingPlanMenuActivity extends BaseActivity implements IJActivity,View.OnClickListener{

	private RelativeLayout meetingPlan,myMeetingHisory;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view lookups in initView depend on this layout being set first.
		setContentView(R.layout.activity_meeting_plan);
		initView();
		initData();
		addListener();
	}

	@Override
	public void initView() {
		meetingPlan = (RelativeLayout) findViewById(R.id.meetingPlan);
		myMeetingHisory = (RelativeLayout) findViewById(R.id.myMeetingHisory);
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void addListener() {
		meetingPlan.setOnClickListener(this);
		myMeetingHisory.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.meetingPlan:
			startActivity(new Intent(this, MeetingPlanAddActivity.class));
			// Calling overridePendingTransition right after startActivity gives the new screen its
			// slide-in-from-right animation.
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.myMeetingHisory:
			startActivity(new Intent(this, MeetingPlanListActivity.class));
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		default:
			break;
		}
	}

}
