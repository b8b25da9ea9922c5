/*
 * Edits an existing meeting plan that arrives in the intent. Its fields fill the form. The date
 * and time labels open a picker activity, and onActivityResult checks each pick and writes it
 * straight into the MeetingPlan. The confirm button validates the form before a background thread
 * posts the changes. The old date and time fields keep the values last loaded or accepted by
 * validation, so the copy button can refuse while picks are unsaved. Delete asks for confirmation
 * and then posts only the token and id. Both network calls share one progress dialog and report
 * back on the UI thread. On success they return the plan id to the caller and finish.
 */
package com.calralix.bluespace.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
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
import com.welsara.framework.util.RequestCodeUtil;
import com.welsara.framework.util.StringUtils;
import com.calralix.bluespace.Constants;
import com.calralix.bluespace.R;
import com.calralix.bluespace.bean.MeetingPlan;
import com.calralix.bluespace.util.HttpUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingPlanEditActivity extends BaseActivity implements IJActivity, View.OnClickListener
{
	
	/**
	 *编辑安排会议数据结果码
	 */
	public static String RETURNVALUE="RETURNVALUE";
	/**
	 *编辑安排会议请求码
	 */
	public static int REQUESTCODE= RequestCodeUtil.getCODE();
	/**
	 *编辑安排会议数据请求码
	 */
	public static String MEETINGPLAN="MEETINGPLAN";
	
	
	private EditText editTextMeetingTitle;//会议主题
	private EditText editTextPwd;//会议密码
	private TextView textViewDate;//会议日期
	private TextView textViewStartTime;//开始时间
	private TextView textViewEndTime;//结束时间
	private TextView textViewOK;//修改会议按钮
	private TextView textViewCope;//复制按钮
	private TextView textViewDelete;//删除按钮
	private ImageView imageViewGoBack;
	
	/**
	 * One progress dialog, shared by the modify and delete calls; it is shown on the UI thread and
	 * dismissed from their worker threads.
	 */
	private ProgressDialog dialog=null;
	
	/**
	 * 从上以界面传递过来的会议信息
	 */
	private MeetingPlan meetingPlan;
	
	/**
	 * Snapshot of date and times as of loading or the last passed validation; jiaoYanCope compares
	 * it with the live fields in meetingPlan, which the pickers change at once.
	 */
	private String oldDate;
	private String oldStartTime;
	private String oldEndTime;
	
	/**
	 * The order matters: meetingPlan must be read before initData uses it. The MEETINGPLAN extra
	 * must be present, or initData dereferences null.
	 */
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		//注意布局文件名命名规范
		setContentView(R.layout.activity_meeting_plan_edit);
		dialog=new ProgressDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		meetingPlan=(MeetingPlan) getIntent().getSerializableExtra(MEETINGPLAN);
		initView();
		initData();
		addListener();
	}
	
	/**
	 * 初始化控件
	 */
	public void initView() 
	{
		editTextMeetingTitle=(EditText)findViewById(R.id.editTextMeetingTitle);
		editTextPwd=(EditText)findViewById(R.id.editTextPwd);
		textViewDate=(TextView) findViewById(R.id.textViewDate);
		textViewStartTime=(TextView) findViewById(R.id.textViewStartTime);
		textViewEndTime=(TextView) findViewById(R.id.textViewEndTime);
		textViewOK=(TextView) findViewById(R.id.textViewOK);
		textViewCope=(TextView) findViewById(R.id.textViewCope);
		textViewDelete=(TextView) findViewById(R.id.textViewDelete);
		imageViewGoBack=(ImageView) findViewById(R.id.imageViewGoBack);
	}
	
	/**
	 * The snapshots start equal to the loaded plan, so copying is allowed as soon as the screen
	 * opens.
	 */
	@Override
	public void initData() 
	{
		editTextMeetingTitle.setText(meetingPlan.title);
		textViewDate.setText(meetingPlan.date);
		textViewStartTime.setText(meetingPlan.start_time);
		textViewEndTime.setText(meetingPlan.end_time);
		editTextPwd.setText(meetingPlan.pwd);
		oldDate=meetingPlan.date;
		oldStartTime=meetingPlan.start_time;
		oldEndTime=meetingPlan.end_time;
	}
	
	/**
	 * 给控件添加监听
	 */
	@Override
	public void addListener() 
	{
		textViewDate.setOnClickListener(this);
		textViewStartTime.setOnClickListener(this);
		textViewEndTime.setOnClickListener(this);
		textViewOK.setOnClickListener(this);
		textViewCope.setOnClickListener(this);
		textViewDelete.setOnClickListener(this);
		imageViewGoBack.setOnClickListener(this);
	}
	
	/**
	 * 判断字符串中是否包含emoji表情
	 * @param str
	 * @return
	 */
	private boolean isEmoji(String str)
	{
        // find() succeeds on the first match anywhere in the string, so a single such character
        // anywhere makes the title fail validation.
        Pattern emoji = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        Matcher emojiMatcher = emoji.matcher(str);
        return emojiMatcher.find();
	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) 
	{
		Intent intent0=null;
		// All three pickers share DateActivity.REQUESTCODE. INDEX (1 date, 2 start, 3 end) comes
		// back in the result so onActivityResult knows which field to update; TYPE is 1 for the
		// date and 2 for both times.
		switch (v.getId()) 
		{
			case R.id.textViewDate:
				intent0=new Intent(MeetingPlanEditActivity.this, DateActivity.class);
				intent0.putExtra(DateActivity.TITLE, "设定日期");
				intent0.putExtra(DateActivity.INDEX, 1);
				intent0.putExtra(DateActivity.TYPE, 1);
				startActivityForResult(intent0, DateActivity.REQUESTCODE);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);//左滑进入效果
				break;
			case R.id.textViewStartTime:
				intent0=new Intent(MeetingPlanEditActivity.this, DateActivity.class);
				intent0.putExtra(DateActivity.TITLE, "设定开始时间");
				intent0.putExtra(DateActivity.INDEX, 2);
				intent0.putExtra(DateActivity.TYPE, 2);
				startActivityForResult(intent0, DateActivity.REQUESTCODE);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);//左滑进入效果
				break;
			case R.id.textViewEndTime:
				intent0=new Intent(MeetingPlanEditActivity.this, DateActivity.class);
				intent0.putExtra(DateActivity.TITLE, "设定结束时间");
				intent0.putExtra(DateActivity.INDEX, 3);
				intent0.putExtra(DateActivity.TYPE, 2);
				startActivityForResult(intent0, DateActivity.REQUESTCODE);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);//左滑进入效果
				break;
			case R.id.textViewOK:
				// Validation also writes the accepted title and password into meetingPlan, and the
				// request is built from meetingPlan.
				if(jiaoYan())
				{
					blueSpaceMeetingPlanModify();
				}
				break;
			case R.id.textViewCope:
				// The copied text is taken from meetingPlan, plus the user's meeting ID from
				// Constants.USERTEMP, so it is only allowed when nothing on screen differs from
				// what validation last accepted.
				if(jiaoYanCope())
				{
					ClipboardManager cbm = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
					String text="会议主题："+meetingPlan.title+"\r\n"+
							  	"会议日期："+meetingPlan.date+"\r\n"+
							  	"开始时间："+meetingPlan.start_time+"\r\n"+
							  	"结束时间："+meetingPlan.end_time+"\r\n"+
							  	"会议ID："+Constants.USERTEMP.getPmi()+"\r\n"+
							  	"会议密码："+meetingPlan.pwd;
					text=text.trim();
					cbm.setText(text);
					Constants.showDialog(MeetingPlanEditActivity.this, "       【会议信息】\r\n"+text+"\r\n以上信息已复制到剪切板");
				}
				break;
			case R.id.textViewDelete://删除会议安排
				// Inside this case the local name dialog hides the ProgressDialog field; in both
				// button callbacks dialog is the callback's own parameter.
				AlertDialog dialog = new AlertDialog.Builder(MeetingPlanEditActivity.this)
						.setTitle("提示")
						.setMessage("确定要删除会议安排吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// The confirmation is dismissed first, so the progress dialog that
								// the delete call shows takes its place.
								blueSpaceMeetingPlanDelete();
							}
						})
						.setNegativeButton("取消", new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which) 
							{
								dialog.dismiss();
							}
						}).create();
				dialog.show();
				break;
			case R.id.imageViewGoBack:
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);//右滑返回效果
				break;
			default:
				break;
			}
	}
	
	/**
	 * 复制页面校验
	 * @return
	 */
	private boolean jiaoYanCope() 
	{
		String title=editTextMeetingTitle.getText().toString();
		String pwd=editTextPwd.getText().toString();
		// Title and password are compared with meetingPlan, which jiaoYan updates only when they
		// pass. Dates and times are compared snapshot against meetingPlan, because the pickers
		// write meetingPlan directly. For example, a new start time picked but not saved leaves
		// oldStartTime different, and the copy is refused.
		if(title.equals(meetingPlan.title) && pwd.equals(meetingPlan.pwd) 
				&& oldDate.equals(meetingPlan.date) 
				&& oldStartTime.equals(meetingPlan.start_time)
				&& oldEndTime.equals(meetingPlan.end_time))
			return true;
		Constants.showDialog(MeetingPlanEditActivity.this, "会议信息已变更，请先\"修改会议\"");
		return false;
	}
	
	/**
	 * 数据校验
	 * @return
	 */
	private boolean jiaoYan()
	{
		String title=editTextMeetingTitle.getText().toString();
		if(StringUtils.isNullOrBlank(title))
		{
			Constants.showDialog(MeetingPlanEditActivity.this, "会议主题不能为空");
			return false;
		}
		if(isEmoji(title))
		{
			Constants.showDialog(MeetingPlanEditActivity.this, "会议主题中不能包含表情符号");
			return false;
		}
		// The title is stored before the password and time checks, so it stays in meetingPlan even
		// if a later check fails.
		meetingPlan.title=title;
		//检查会议密码
		String pwd=editTextPwd.getText().toString();
		// Only the length is enforced: a non-blank password must be exactly six characters. A
		// blank one, including spaces only, is sent as an empty string.
		if(StringUtils.notNullOrBlank(pwd))
		{
			if(pwd.length()!=6)
			{
				Constants.showDialog(MeetingPlanEditActivity.this, "会议密码长度必须是六位数字");
				return false;
			}
		}
		else
			pwd="";
		
		meetingPlan.pwd=pwd;
		
		//检查开始日期
		if(StringUtils.isNullOrBlank(meetingPlan.date))
		{
			Constants.showDialog(MeetingPlanEditActivity.this, "会议日期不能为空");
			return false;
		}
		else 
			oldDate=meetingPlan.date;
		
		//检查开始时间
		if(StringUtils.isNullOrBlank(meetingPlan.start_time))
		{
			Constants.showDialog(MeetingPlanEditActivity.this, "会议开始时间不能为空");
			return false;
		}
		else
			oldStartTime=meetingPlan.start_time;
		//检查结束时间
		if(StringUtils.isNullOrBlank(meetingPlan.end_time))
		{
			Constants.showDialog(MeetingPlanEditActivity.this, "会议结束时间不能为空");
			return false;
		}
		else
			oldEndTime=meetingPlan.end_time;
		
		// Reaching here means every check passed, and each snapshot now equals meetingPlan; this
		// happens before the server has answered.
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The result code is not checked. A null intent, as when the picker is left without a
		// result, is ignored, and so is a blank value.
		if(requestCode==DateActivity.REQUESTCODE && data!=null)
		{
			String returnValue=data.getStringExtra(DateActivity.RETURNVALUE);
			int index=data.getIntExtra(DateActivity.INDEX, 0);
			if(StringUtils.notNullOrBlank(returnValue))
			{
				if(index==1)//选择了日期
				{
					// The picked date loses its separators and gains six zeros, so a yyyy-MM-dd
					// value becomes yyyyMMdd000000. It is parsed to milliseconds and divided to
					// seconds, matching the midnight-of-today value built the same way from
					// GlobalTime.
					long dateTime=DateTimeFormatter.parseTime(returnValue.replace("-", "").replace(" ", "").replace(":", "")+"000000")/1000;
					String localTimeString = DateTimeFormatter.parseTime(GlobalTime.globalTimeMillis(), "yyyyMMdd")+"000000";
					long localTime=DateTimeFormatter.parseTime(localTimeString)/1000;
					// Only whole days are compared, so today passes and only an earlier day is
					// rejected. Times already set are not rechecked against the new date.
					if(localTime > dateTime)
					{
						Constants.showDialog(MeetingPlanEditActivity.this, "会议的时间段不能小于系统当前时间");
						return;
					}
					textViewDate.setText(returnValue);
					meetingPlan.date=returnValue;
				}
				else if(index==2)
				{
					// The start time is joined to the plan's date, stripped of separators and
					// parsed to seconds. It is then compared with GlobalTime.globalTimeUtc() as
					// seconds.
					long time=DateTimeFormatter.parseTime((meetingPlan.date+returnValue).replace("-", "").replace(" ", "").replace(":", ""))/1000;
					if(time<GlobalTime.globalTimeUtc())
					{
						Constants.showDialog(MeetingPlanEditActivity.this, "开始时间不能小于当前时间");
						return;
					}
					// A start at or after the end already set is rejected, as the end picker does.
					long endtime=DateTimeFormatter.parseTime((meetingPlan.date+meetingPlan.end_time).replace("-", "").replace(" ", "").replace(":", ""))/1000;
					// The end value is parsed even when blank but only used when end_time is set,
					// so picking a start before any end skips this check.
					if(StringUtils.notNullOrBlank(meetingPlan.end_time) && endtime<=time)
					{
						Constants.showDialog(MeetingPlanEditActivity.this, "结束时间不能小于开始时间");
						return;
					}
					// The label drops the last three characters while the full value is stored;
					// for example, 09:30:00 shows as 09:30.
					textViewStartTime.setText(returnValue.substring(0, returnValue.length()-3));
					meetingPlan.start_time=returnValue;
				}
				else if(index==3)
				{
					long time=DateTimeFormatter.parseTime((meetingPlan.date+returnValue).replace("-", "").replace(" ", "").replace(":", ""))/1000;
					if(time<GlobalTime.globalTimeUtc())
					{
						Constants.showDialog(MeetingPlanEditActivity.this, "结束时间不能小于当前时间");
						return;
					}
					long starttime=DateTimeFormatter.parseTime((meetingPlan.date+meetingPlan.start_time).replace("-", "").replace(" ", "").replace(":", ""))/1000;
					// The end must be strictly after the start. An equal time is rejected, and
					// start_time is assumed to be set.
					if(time<=starttime)
					{
						Constants.showDialog(MeetingPlanEditActivity.this, "结束时间不能小于开始时间");
						return;
					}
					textViewEndTime.setText(returnValue.substring(0, returnValue.length()-3));
					meetingPlan.end_time=returnValue;
				}
			}
		}
	}
	
	/**
	 * 修改安排会议
	 */
	private void blueSpaceMeetingPlanModify()
	{
		dialog.setMessage("正在修改安排会议，请稍后···");
		dialog.show();
		new Thread()
		{
			@Override
			public void run() 
			{
				JSONObject jsonObject = new JSONObject();
				try 
				{
					jsonObject.put("token", Constants.TOKEN);
					jsonObject.put("id", meetingPlan.id);
					// Only title and password go through Base64Codec; the date and times are sent
					// as stored.
					jsonObject.put("title", Base64Codec.encode(meetingPlan.title));
					jsonObject.put("planDate", meetingPlan.date);
					jsonObject.put("startTime", meetingPlan.start_time);
					jsonObject.put("endTime", meetingPlan.end_time);
					if(StringUtils.notNullOrBlank(meetingPlan.pwd))
						jsonObject.put("pwd", Base64Codec.encode(meetingPlan.pwd));
					else
						jsonObject.put("pwd", "");
				} catch (JSONException e1) {
					// A JSONException is only printed, and the request is still sent with whatever
					// fields were put.
					e1.printStackTrace();
				}
				
				try 
				{
					// Failure is signalled by JException, whose message is shown on the UI thread;
					// the worker thread itself never touches views.
					HttpUtils.blueSpaceMeetingPlanModify(jsonObject.toString());
					dialog.dismiss();
					runOnUiThread(new Runnable() {
						public void run() 
						{
							Constants.showDialog(MeetingPlanEditActivity.this, "会议安排修改成功", new Constants.IDialogListen() {
								
								@Override
								public void listen() {
									Intent intent = getIntent();
									intent.putExtra("ID", meetingPlan.id);
									// REQUESTCODE is passed as the result code. The returned
									// intent is the launching one, so it still carries MEETINGPLAN
									// alongside the new ID extra.
									setResult(REQUESTCODE, intent);
									finish();
									overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);//右滑返回效果
								}
							});
						}
					});
				} 
				catch (final JException e) 
				{
					dialog.dismiss();
					runOnUiThread(new Runnable() {
						public void run() 
						{
							Constants.showDialog(MeetingPlanEditActivity.this, e.getMessage());
						}
					});
				}
			}
		}.start();
	}
	
	/**
	 * 删除安排会议
	 */
	private void blueSpaceMeetingPlanDelete()
	{
		dialog.setMessage("正在删除安排会议，请稍后···");
		dialog.show();
		// Same thread and dialog flow as the modify call, but the body carries only the token and
		// the plan id.
		new Thread()
		{
			@Override
			public void run() 
			{
				JSONObject jsonObject = new JSONObject();
				try 
				{
					jsonObject.put("token", Constants.TOKEN);
					jsonObject.put("id", meetingPlan.id);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				try 
				{
					HttpUtils.blueSpaceMeetingPlanDelete(jsonObject.toString());
					dialog.dismiss();
					runOnUiThread(new Runnable() {
						public void run() 
						{
							Constants.showDialog(MeetingPlanEditActivity.this, "会议安排已删除", new Constants.IDialogListen() {
								
								@Override
								public void listen() {
									Intent intent = getIntent();
									intent.putExtra("ID", meetingPlan.id);
									// The caller receives the same result code and ID extra as
									// after a modify, so nothing in the result itself tells a
									// delete apart from an edit.
									setResult(REQUESTCODE, intent);
									finish();
									overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);//右滑返回效果
								}
							});
						}
					});
				} 
				catch (final JException e) 
				{
					dialog.dismiss();
					runOnUiThread(new Runnable() {
						public void run() 
						{
							Constants.showDialog(MeetingPlanEditActivity.this, e.getMessage());
						}
					});
				}
			}
		}.start();
	}
}
