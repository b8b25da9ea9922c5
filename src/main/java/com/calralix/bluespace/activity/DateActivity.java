/*
 * Picker screen that returns a formatted date, time or both to its caller. The caller passes TYPE
 * (0 for date and time, 1 for date only, 2 for time only), an optional DATE string to start from,
 * a TITLE and an INDEX that is echoed back. The fields start from DATE or, when it is blank, from
 * the framework's global time. The picker listeners then keep them updated, and Save formats them
 * into RETURNVALUE and returns them through setResult with REQUESTCODE as the result code.
 */
package com.calralix.bluespace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.welsara.framework.activity.BaseActivity;
import com.welsara.framework.activity.IJActivity;
import com.welsara.framework.util.DateTimeFormatter;
import com.welsara.framework.util.GlobalTime;
import com.welsara.framework.util.RequestCodeUtil;
import com.welsara.framework.util.StringUtils;
import com.calralix.bluespace.R;

public class DateActivity extends BaseActivity implements View.OnClickListener,IJActivity {
	
	public static String RETURNVALUE = "RETURNVALUE";
	/**
	 * Obtained from RequestCodeUtil once at class load; the same number is used as the result code
	 * in setResult, so callers compare against it.
	 */
	public static int REQUESTCODE = RequestCodeUtil.getCODE();
	public static String TITLE = "TITLE";
	public static String INDEX = "INDEX";
	public static String DATE = "DATE";
	public static String TYPE = "TYPE";
	
	
	private LinearLayout linearLayoutShengRi;

	private ImageView goBack;

	private TextView save;

	private TextView title;
	
	private int year;
	/**
	 * Held 1-based; the DatePicker's 0-based month is converted on the way in and the way out.
	 */
	private int month;
	private int day;
	private int hour;
	private int minute;
	
	
	private View view = null;
	
	private String returnValue = "";
	
	/**type=0是年月日时分*/
	/**type=1是年月日*/
	/**type=2是时分*/
	public int type;
	
	private String date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_date);
		date = getIntent().getStringExtra(DATE);
		type = getIntent().getIntExtra(TYPE, 0);
		initView();
		initData();
		addListener();
	}	
	
	
	@Override
	public void initView() {
		goBack = (ImageView) findViewById(R.id.goBack);
		save = (TextView) findViewById(R.id.save);
		title = (TextView) findViewById(R.id.title);
		linearLayoutShengRi = (LinearLayout) findViewById(R.id.linearLayoutShengRi);
	}

	@Override
	public void initData() {
		title.setText(getIntent().getStringExtra(TITLE));
		// A blank DATE seeds the fields from the current global time, with each part parsed from
		// its own format call, so the calls can straddle a minute or day boundary.
		if(StringUtils.isNullOrBlank(date)){
			//获得当前的年月日
			if(type == 0){
				year = Integer.parseInt(DateTimeFormatter.parseTime(GlobalTime.globalTimeMillis(),"yyyy"));
				month = Integer.parseInt(DateTimeFormatter.parseTime(GlobalTime.globalTimeMillis(),"MM"));
				day = Integer.parseInt(DateTimeFormatter.parseTime(GlobalTime.globalTimeMillis(),"dd"));
				hour = Integer.parseInt(DateTimeFormatter.parseTime(GlobalTime.globalTimeMillis(),"HH"));
				minute = Integer.parseInt(DateTimeFormatter.parseTime(GlobalTime.globalTimeMillis(),"mm"));
			}else if(type == 1){
				year = Integer.parseInt(DateTimeFormatter.parseTime(GlobalTime.globalTimeMillis(),"yyyy"));
				month = Integer.parseInt(DateTimeFormatter.parseTime(GlobalTime.globalTimeMillis(),"MM"));
				day = Integer.parseInt(DateTimeFormatter.parseTime(GlobalTime.globalTimeMillis(),"dd"));
			}else if(type == 2){
				day = Integer.parseInt(DateTimeFormatter.parseTime(GlobalTime.globalTimeMillis(),"dd"));
				hour = Integer.parseInt(DateTimeFormatter.parseTime(GlobalTime.globalTimeMillis(),"HH"));
				minute = Integer.parseInt(DateTimeFormatter.parseTime(GlobalTime.globalTimeMillis(),"mm"));
			}
		}else{
			if(type == 0){
				// Type 0 expects the date and time parts separated by one space, with "-" between
				// date parts and ":" between time parts; a trailing seconds part is read but
				// ignored, and a string missing a part throws.
				String[] s = date.split(" ");
				String[] s1 = s[0].split("-");
				String[] s2 = s[1].split(":");
				year = Integer.parseInt(s1[0]);
				month = Integer.parseInt(s1[1]);
				day = Integer.parseInt(s1[2]);
				hour = Integer.parseInt(s2[0]);
				minute = Integer.parseInt(s2[1]);
			}else if(type == 1){
				String[] s1 = date.split("-");
				year = Integer.parseInt(s1[0]);
				month = Integer.parseInt(s1[1]);
				day = Integer.parseInt(s1[2]);
			}else if(type == 2){
				// Type 2 example: "09:07:00" gives hour 9 and minute 7, and the seconds part is
				// ignored.
				String[] s2 = date.split(":");
				hour = Integer.parseInt(s2[0]);
				minute = Integer.parseInt(s2[1]);
			}
		}
		
		// Pickers are added to match the type; any other type adds none and leaves returnValue
		// empty.
		if(type == 0){
			linearLayoutShengRi.addView(getDatePick());
			linearLayoutShengRi.addView(getTimePick());
		}else if(type == 1){
			linearLayoutShengRi.addView(getDatePick());
		}else if(type == 2){
			linearLayoutShengRi.addView(getTimePick());
		}
		
		if(type == 0){
			// Prefilled from the starting fields, although Save rebuilds it from the current
			// fields anyway.
			returnValue = year+"-"+(month<10?("0"+month):month)+"-"+(day<10?("0"+day):day)+" "+(hour<10?("0"+hour):hour)+":"+(minute<10?("0"+minute):minute)+":"+"00";
		}else if(type == 1){
			returnValue = year+"-"+(month<10?("0"+month):month)+"-"+(day<10?("0"+day):day)+" ";				
		}else if(type == 2){
			returnValue = (hour<10?("0"+hour):hour)+":"+(minute<10?("0"+minute):minute)+":"+"00";			
		}
		
		
	}

	@Override
	public void addListener() {
		goBack.setOnClickListener(this);
		save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goBack:
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		case R.id.save:
			if(type == 0){
				// Zero-pads month, day, hour and minute and appends ":00" for seconds, so hour 9
				// and minute 7 give "09:07:00". Type 1 output ends with a trailing space.
				returnValue = year+"-"+(month<10?("0"+month):month)+"-"+(day<10?("0"+day):day)+" "+(hour<10?("0"+hour):hour)+":"+(minute<10?("0"+minute):minute)+":"+"00";
			}else if(type == 1){
				returnValue = year+"-"+(month<10?("0"+month):month)+"-"+(day<10?("0"+day):day)+" ";				
			}else if(type == 2){
				returnValue = (hour<10?("0"+hour):hour)+":"+(minute<10?("0"+minute):minute)+":"+"00";			
			}
			// Reuses the launching intent, so the caller's own extras come back together with
			// RETURNVALUE and INDEX (INDEX defaults to 0).
			Intent intent = getIntent();
			intent.putExtra(RETURNVALUE, returnValue);
			intent.putExtra(INDEX, getIntent().getIntExtra(INDEX, 0));
			setResult(REQUESTCODE, intent);
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		}		
	}
	
	private View getTimePick(){
		TimePicker tp = new TimePicker(this);
		// The 24-hour view keeps the picked hour in the same 0 to 23 range as the HH format.
		tp.setIs24HourView(true);
		tp.setCurrentHour(hour);
		tp.setCurrentMinute(minute);
		// Blocking descendant focus stops the picker's inner fields from taking focus for typed
		// input.
		tp.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
		tp.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
				hour = hourOfDay;
				// The listener parameter shadows the field, so the field is reached through
				// DateActivity.this.
				DateActivity.this.minute = minute;
			}
		});
		return tp;
	}
	
	private View getDatePick(){
		DatePicker dp = new DatePicker(this);
		dp.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		// DatePicker months are 0-based, hence month - 1 here and monthOfYear + 1 in the listener.
		dp.init(year,month-1,day, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				DateActivity.this.year = year;
				month = monthOfYear + 1;
				day = dayOfMonth;
			}
		});
		return dp;
	}
	
}
