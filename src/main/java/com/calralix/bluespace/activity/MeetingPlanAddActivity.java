/*
 * Android screen for scheduling a meeting: the user enters a title and an optional six-character
 * password, picks a date, start time and end time in DateActivity, then submits. Each pick returns
 * through onActivityResult, tagged by the INDEX value 1, 2 or 3 that onClick sent. It is checked
 * against the current time and then stored in the shared MeetingPlan, and its label is updated.
 * The pickers must be used in order: the start picker opens only after a date no earlier than
 * today, and the end picker only after a start time not in the past. On OK every field is checked
 * again, then a worker thread posts the plan as JSON through HttpUtils while a progress dialog
 * shows, and the outcome is reported on the UI thread.
 */
package com.calralix.bluespace.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsara.framework.activity.BaseActivity;
import com.welsara.framework.activity.IJActivity;
import com.welsara.framework.activity.JException;
import com.welsara.framework.util.Base64Codec;
import com.welsara.framework.util.DateTimeFormatter;
import com.welsara.framework.util.GlobalTime;
import com.welsara.framework.util.StringUtils;
import com.calralix.bluespace.Constants;
import com.calralix.bluespace.R;
import com.calralix.bluespace.bean.MeetingPlan;
import com.calralix.bluespace.util.HttpUtils;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：会议计划添加界面
 */
public class MeetingPlanAddActivity extends BaseActivity implements IJActivity, View.OnClickListener {

	private ImageView imageViewGoBack;

	private TextView textViewOK;

	private EditText editTextMeetingTitle;

	private EditText editTextPwd;

	private TextView textViewDate;

	private TextView textViewStartTime;

	private TextView textViewEndTime;

	/**
	 * Collects date, start_time and end_time from onActivityResult and title and pwd from the OK
	 * handler; the upload thread reads it.
	 */
	private MeetingPlan meetingPlan;

	/**
	 * Spinner shown during upload; the worker thread dismisses it on success and on JException
	 * alike.
	 */
	private ProgressDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meeting_plan_add);
		dialog = new ProgressDialog(this);
		// Touches outside the spinner do not close it.
		dialog.setCanceledOnTouchOutside(false);
		// initView must run before addListener, because the listeners attach to the views it looks
		// up; initData must run before any click, because every handler reads meetingPlan.
		initView();
		initData();
		addListener();
	}

	@Override
	public void initView() {
		editTextMeetingTitle = (EditText) findViewById(R.id.editTextMeetingTitle);
		editTextPwd = (EditText) findViewById(R.id.editTextPwd);
		textViewDate = (TextView) findViewById(R.id.textViewDate);
		textViewStartTime = (TextView) findViewById(R.id.textViewStartTime);
		textViewEndTime = (TextView) findViewById(R.id.textViewEndTime);
		textViewOK = (TextView) findViewById(R.id.textViewOK);
		imageViewGoBack = (ImageView) findViewById(R.id.imageViewGoBack);
	}

	@Override
	public void initData() {
		meetingPlan = new MeetingPlan();
	}

	@Override
	public void addListener() {
		textViewDate.setOnClickListener(this);
		textViewStartTime.setOnClickListener(this);
		textViewEndTime.setOnClickListener(this);
		textViewOK.setOnClickListener(this);
		imageViewGoBack.setOnClickListener(this);
	}

	/**
	 * 检测是否有emoji表情
	 */
	private boolean isEmoji(String source) {
		String reg = "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]";
		Pattern pattern = Pattern.compile(reg, Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
		return pattern.matcher(source).find();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageViewGoBack:// 返回
			finish();
			// Called right after finish so the slide-right animation replaces the default
			// transition; every exit from this screen uses it.
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		case R.id.textViewDate:// 日期
			Intent intentDate = new Intent(MeetingPlanAddActivity.this, DateActivity.class);
			intentDate.putExtra(DateActivity.TITLE, "设定日期");
			// INDEX comes back in the result Intent and tells onActivityResult which field the
			// pick fills.
			intentDate.putExtra(DateActivity.INDEX, 1);
			intentDate.putExtra(DateActivity.TYPE, 1);
			startActivityForResult(intentDate, DateActivity.REQUESTCODE);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.textViewStartTime:// 开始时间
			if (StringUtils.isNullOrBlank(meetingPlan.date)) {
				Constants.showDialog(MeetingPlanAddActivity.this, "请先设定会议日期");
				return;
			} else {
				// Stripping '-', ' ' and ':' and appending "000000" turns a "yyyy-MM-dd" date into
				// "yyyyMMdd000000", midnight of that day.
				long longDate = (DateTimeFormatter
						.parseTime(meetingPlan.date.replace("-", "").replace(" ", "").replace(":", "") + "000000")) / 1000;
				// The clock is formatted to yyyyMMdd and padded in the same way, so both sides are
				// midnights: a date equal to today passes and only earlier days fail.
				long loaclDate = (DateTimeFormatter
						.parseTime(DateTimeFormatter.parseTime(GlobalTime.globalTimeMillis(), "yyyyMMdd") + "000000")) / 1000;
				if (longDate < loaclDate) {
					Constants.showDialog(MeetingPlanAddActivity.this, "会议日期必须不能小于当前日期");
					return;
				}
			}
			Intent intentStartTime = new Intent(MeetingPlanAddActivity.this, DateActivity.class);
			intentStartTime.putExtra(DateActivity.TITLE, "设定开始时间");
			intentStartTime.putExtra(DateActivity.INDEX, 2);
			intentStartTime.putExtra(DateActivity.TYPE, 2);
			startActivityForResult(intentStartTime, DateActivity.REQUESTCODE);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.textViewEndTime:// 结束时间
			if (StringUtils.isNullOrBlank(meetingPlan.date)) {
				Constants.showDialog(MeetingPlanAddActivity.this, "请先设定会议日期");
				return;
			} else {
				long longDate = (DateTimeFormatter
						.parseTime(meetingPlan.date.replace("-", "").replace(" ", "").replace(":", "") + "000000")) / 1000;
				long loaclDate = (DateTimeFormatter
						.parseTime(DateTimeFormatter.parseTime(GlobalTime.globalTimeMillis(), "yyyyMMdd") + "000000")) / 1000;
				if (longDate < loaclDate) {
					Constants.showDialog(MeetingPlanAddActivity.this, "会议日期不能小于当前日期");
					return;
				}
			}
			// The end picker needs a start time so that onActivityResult can reject an end at or
			// before it.
			if (StringUtils.isNullOrBlank(meetingPlan.start_time)) {
				Constants.showDialog(MeetingPlanAddActivity.this, "请先设定会议开始时间");
				return;
			} else {
				// Date plus time, with separators stripped, gives one timestamp; "yyyy-MM-dd" plus
				// "HH:mm:ss" becomes "yyyyMMddHHmmss".
				String startTime = meetingPlan.date + meetingPlan.start_time;
				long longStartTime = (DateTimeFormatter
						.parseTime(startTime.replace("-", "").replace(" ", "").replace(":", ""))) / 1000;
				long localTime = GlobalTime.globalTimeUtc();
				if (longStartTime < localTime) {
					Constants.showDialog(MeetingPlanAddActivity.this, "开始时间不能小于当前时间");
					return;
				}
			}

			Intent intentEndTime = new Intent(MeetingPlanAddActivity.this, DateActivity.class);
			intentEndTime.putExtra(DateActivity.TITLE, "设定结束时间");
			intentEndTime.putExtra(DateActivity.INDEX, 3);
			intentEndTime.putExtra(DateActivity.TYPE, 2);
			startActivityForResult(intentEndTime, DateActivity.REQUESTCODE);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.textViewOK:// 安排
			// Date and start time are checked again here, because time may have passed since they
			// were picked, and the date can change after the times are set.
			String meetingTitleString = editTextMeetingTitle.getText().toString();
			if (StringUtils.isNullOrBlank(meetingTitleString)) {
				Constants.showDialog(MeetingPlanAddActivity.this, "会议主题不能为空");
				return;
			} else if (isEmoji(meetingTitleString)) {
				Constants.showDialog(MeetingPlanAddActivity.this, "会议主题中不能包含表情符号");
				return;
			} else {
				meetingPlan.title = meetingTitleString;
			}

			// 会议密码
			String meetingPwd = editTextPwd.getText().toString();
			// A blank password leaves pwd unset; a non-blank one is rejected unless its length is
			// exactly 6.
			if (StringUtils.notNullOrBlank(meetingPwd)) {
				if (meetingPwd.length() != 6) {
					Constants.showDialog(MeetingPlanAddActivity.this, "会议密码长度必须是六位数字");
					return;
				}
				meetingPlan.pwd = meetingPwd;
			}

			if (StringUtils.isNullOrBlank(meetingPlan.date)) {
				Constants.showDialog(MeetingPlanAddActivity.this, "会议日期不能为空");
				return;
			} else {
				long longDate = (DateTimeFormatter
						.parseTime(meetingPlan.date.replace("-", "").replace(" ", "").replace(":", "") + "000000")) / 1000;
				long loaclDate = (DateTimeFormatter
						.parseTime(DateTimeFormatter.parseTime(GlobalTime.globalTimeMillis(), "yyyyMMdd") + "000000")) / 1000;
				if (longDate < loaclDate) {
					Constants.showDialog(MeetingPlanAddActivity.this, "会议日期必须不能小于当前日期");
					return;
				}
			}
			if (StringUtils.isNullOrBlank(meetingPlan.start_time)) {
				Constants.showDialog(MeetingPlanAddActivity.this, "会议开始时间不能为空");
				return;
			} else {
				String startTime = meetingPlan.date + meetingPlan.start_time;
				long longStartTime = (DateTimeFormatter
						.parseTime(startTime.replace("-", "").replace(" ", "").replace(":", ""))) / 1000;
				long localTime = GlobalTime.globalTimeUtc();
				if (longStartTime < localTime) {
					Constants.showDialog(MeetingPlanAddActivity.this, "开始时间不能小于当前时间");
					return;
				}
			}
			if (StringUtils.isNullOrBlank(meetingPlan.end_time)) {
				Constants.showDialog(MeetingPlanAddActivity.this, "会议结束时间不能为空");
				return;
			} else {
				String endTime = meetingPlan.date + meetingPlan.end_time;
				long longEndTime = (DateTimeFormatter
						.parseTime(endTime.replace("-", "").replace(" ", "").replace(":", ""))) / 1000;
				long localTime = GlobalTime.globalTimeUtc();
				if (longEndTime < localTime) {
					Constants.showDialog(MeetingPlanAddActivity.this, "结束时间不能小于当前时间");
					return;
				}
				// The start can have been changed after the end was picked.
				long longStartTime = (DateTimeFormatter.parseTime((meetingPlan.date + meetingPlan.start_time)
						.replace("-", "").replace(" ", "").replace(":", ""))) / 1000;
				if (longEndTime <= longStartTime) {
					Constants.showDialog(MeetingPlanAddActivity.this, "结束时间不能小于开始时间");
					return;
				}
			}

			// 发起会议
			blueSpaceMeetingPlan();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A picker that returns no data is ignored. Each rejection below returns before storing,
		// so the previous value and label stay as they were.
		if (requestCode == DateActivity.REQUESTCODE && data != null) {
			String result = data.getStringExtra(DateActivity.RETURNVALUE);
			int index = data.getIntExtra(DateActivity.INDEX, 0);
			if (StringUtils.notNullOrBlank(result)) {
				if (index == 1) {
					long date = (DateTimeFormatter.parseTime(result.replace("-", "").replace(" ", "").replace(":", "")
							+ "000000")) / 1000;
					long loaclDate = (DateTimeFormatter
							.parseTime(DateTimeFormatter.parseTime(GlobalTime.globalTimeMillis(), "yyyyMMdd") + "000000")) / 1000;
					// Uses the same midnight-to-midnight comparison as onClick, so only days
					// before today are rejected.
					if (loaclDate > date) {
						Constants.showDialog(MeetingPlanAddActivity.this, "会议的时间段不能小于系统当前时间");
						return;
					}
					textViewDate.setText(result);
					meetingPlan.date = result;
				} else if (index == 2) {
					// meetingPlan.date is already set here, because onClick opens this picker only
					// after a valid date exists.
					String startTime = meetingPlan.date + result;
					long longStartTime = (DateTimeFormatter
							.parseTime(startTime.replace("-", "").replace(" ", "").replace(":", ""))) / 1000;
					long localTime = GlobalTime.globalTimeUtc();
					if (longStartTime < localTime) {
						Constants.showDialog(MeetingPlanAddActivity.this, "开始时间不能小于当前时间");
						return;
					}
					// The label drops the last three characters, so "HH:mm:ss" shows as "HH:mm",
					// while the full value is stored.
					textViewStartTime.setText(result.substring(0, result.length() - 3));
					meetingPlan.start_time = result;
				} else if (index == 3) {
					String endTime = meetingPlan.date + result;
					long longEndTime = (DateTimeFormatter
							.parseTime(endTime.replace("-", "").replace(" ", "").replace(":", ""))) / 1000;
					long localTime = GlobalTime.globalTimeUtc();
					if (longEndTime < localTime) {
						Constants.showDialog(MeetingPlanAddActivity.this, "结束时间不能小于当前时间");
						return;
					}

					String startTime = meetingPlan.date + meetingPlan.start_time;
					long longStartTime = (DateTimeFormatter
							.parseTime(startTime.replace("-", "").replace(" ", "").replace(":", ""))) / 1000;
					// Equality also fails, so an end equal to the start is refused.
					if (longEndTime <= longStartTime) {
						Constants.showDialog(MeetingPlanAddActivity.this, "结束时间不能小于开始时间");
						return;
					}
					textViewEndTime.setText(result.substring(0, result.length() - 3));
					meetingPlan.end_time = result;
				}
			}
		}
	}

	/**
	 * 会议计划安排
	 */
	private void blueSpaceMeetingPlan() {
		// Shown on the UI thread before the request starts; the blocking network call runs on the
		// thread below.
		dialog.setMessage("正在安排会议，请稍后···");
		dialog.show();

		new Thread() {
			@Override
			public void run() {
				// The title and password are Base64-encoded through Base64Codec; the "pwd" key is
				// left out entirely when no password was set.
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("token", Constants.TOKEN);
					jsonObject.put("title", Base64Codec.encode(meetingPlan.title));
					jsonObject.put("planDate", meetingPlan.date);
					jsonObject.put("startTime", meetingPlan.start_time);
					jsonObject.put("endTime", meetingPlan.end_time);
					if (StringUtils.notNullOrBlank(meetingPlan.pwd)) {
						jsonObject.put("pwd", Base64Codec.encode(meetingPlan.pwd));
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				try {
					// Success means this call returned without throwing JException; any other
					// exception is not caught here.
					HttpUtils.blueSpaceMeetingPlan(jsonObject.toString());
					// Dismissed before the result dialog appears, so the spinner never covers it.
					dialog.dismiss();
					runOnUiThread(new Runnable() {
						public void run() {
							// Confirming the success dialog closes this screen with the same
							// slide-back animation as the back button.
							Constants.showDialog(MeetingPlanAddActivity.this, "成功安排会议", new Constants.IDialogListen() {
								@Override
								public void listen() {
									finish();
									overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
								}
							});
						}
					});

				} catch (final JException e) {
					// e is final so the Runnable can capture it; its message is shown unchanged
					// and the screen stays open for another attempt.
					dialog.dismiss();
					runOnUiThread(new Runnable() {
						public void run() {
							Constants.showDialog(MeetingPlanAddActivity.this, e.getMessage());
						}
					});
				}
			}
		}.start();

	}

}
