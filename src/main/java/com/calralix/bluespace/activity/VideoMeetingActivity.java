/*
 * Runs a video meeting screen on top of the Zoom SDK base activity. onCreate reads the meeting
 * type, id, password, title and nickname from the intent, and once the SDK is ready zoomReady
 * picks the create or join path. Each path posts JSON to a server endpoint on a worker thread and
 * stores the returned meeting and record ids in shared Constants fields. It then returns to the UI
 * thread to start or join the Zoom meeting. After the meeting starts, a keep-alive thread posts
 * those ids every ten seconds; when it ends, a register call posts them once more, resets them,
 * and the screen closes.
 */
package com.calralix.bluespace.activity;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.welsara.framework.activity.JException;
import com.welsara.framework.util.Base64Codec;
import com.welsara.framework.util.StringUtils;
import com.welsara.framework.util.logger.JHTLogger;
import com.calralix.bluespace.Constants;
import com.calralix.bluespace.R;
import com.calralix.bluespace.enumerate.MeetingState;
import com.calralix.bluespace.util.HttpUtils;
import com.calralix.bluespace.util.SchemeUtil;

import org.json.JSONException;
import org.json.JSONObject;

import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.StartMeetingOptions;
import us.zoom.sdk.StartMeetingParamsWithoutLogin;

public class VideoMeetingActivity extends ZoomVideoMeeeingBaseActivity {
	
	/**
	 * Values for the TYPE extra. zoomReady acts only on create (1) and join (2), so the leave
	 * value, or a missing extra (read as 0), starts no meeting.
	 */
	public static int JOINMEETINGTYOE_CREATE = 1;
	
	public static int JOINMEETINGTYOE_JOIN = 2;
	
	public static int JOINMEETINGTYOE_LEAVE = 3;
	
	/**
	 * Intent extra keys read in onCreate; callers must put the values under these exact names.
	 */
	public static String TYPE = "TYPE";
	
	public static String MEETING_ID = "MEETING_ID";
	
	public static String MEETING_PWD = "MEETING_PWD";
	
	public static String TITLE = "TITLE";
	
	public static String NICKNAME = "NICKNAME";
	
	private int type;
	
	private String meeting_id;
	
	private String meeting_pwd;
	
	private String nickName;
	
	private String title;
	
	/**
	 * At most one keep-alive thread is held: meetingStart stops any previous one before starting
	 * another, and onDestroyActivity stops it.
	 */
	private VideoMeetingKeepAliveThread videoMeetingKeepAliveThread;
	
	private ProgressDialog dialog = null;
	
	/** Set when another meeting screen held VIDEO_DOING as this one opened. */
	private boolean busyElsewhere;
	
	@Override
	protected String getAppKey() {
		return Constants.VIDEOMEETING.getApp_key();
	}

	@Override
	protected String getAppSecret() {
		return Constants.VIDEOMEETING.getApp_secret();
	}

	@Override
	protected String getWebDomain() {
		return Constants.VIDEOMEETING.getDomain();
	}

	@Override
	protected void meetingStart() {
		//这里启动保活线程
		if(videoMeetingKeepAliveThread!=null){
			videoMeetingKeepAliveThread.start = false;
			videoMeetingKeepAliveThread.interrupt();
			videoMeetingKeepAliveThread = null;
		}
		videoMeetingKeepAliveThread = new VideoMeetingKeepAliveThread();
		videoMeetingKeepAliveThread.start = true;
		videoMeetingKeepAliveThread.start();
	}

	@Override
	protected void meetingEnd(MeetingState meetingState) {
		//这里进行会议结束操作和终端会议注册操作
		blueSpaceVideoMeetingRegister();
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	@Override
	protected void zoomReady() {
		if(type==JOINMEETINGTYOE_CREATE){
			
			blueSpaceCreateVideoMeeting();
			
		} else if(type==JOINMEETINGTYOE_JOIN){
			
			blueSpaceJoinVideoMeetingApply();
			
		}
	}

	@Override
	protected void zoomInitFail() {
		// The create wording is used only for type 1; every other type gets the join wording.
		Toast.makeText(VideoMeetingActivity.this, String.format("会议准备失败了，请重新%s会议！", type==JOINMEETINGTYOE_CREATE?"创建":"加入"), Toast.LENGTH_LONG).show();
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_videomeeting);
		// VIDEO_DOING is set in onResume and cleared in onDestroyActivity. While another meeting
		// screen holds it, this one closes itself, sets up no meeting and leaves the flag to it.
		if(Constants.VIDEO_DOING){
			busyElsewhere = true;
			finish();
		}
		dialog = new ProgressDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		type = getIntent().getIntExtra(TYPE, 0);
		meeting_id = getIntent().getStringExtra(MEETING_ID);
		meeting_pwd = getIntent().getStringExtra(MEETING_PWD);
		title = getIntent().getStringExtra(TITLE);
		nickName = getIntent().getStringExtra(NICKNAME);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Set on every resume, so the flag stays held while this screen is alive, and a later
		// meeting screen closes in its onCreate.
		Constants.VIDEO_DOING = true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A screen that closed itself because the flag was held must not clear the flag, which
		// belongs to the other screen.
		if(!busyElsewhere)
			onDestroyActivity();
	}
	
	/**
	 * Stops the keep-alive thread, releases VIDEO_DOING, and turns off the SchemeUtil auto-join
	 * setting if it was on.
	 */
	private void onDestroyActivity(){
		if(videoMeetingKeepAliveThread!=null){
			videoMeetingKeepAliveThread.start = false;
			videoMeetingKeepAliveThread.interrupt();
			videoMeetingKeepAliveThread = null;
		}
		Constants.VIDEO_DOING = false;
		if(SchemeUtil.getOnlySchemeUtil().isAutoJoinJoinVideoMeeting()){
			SchemeUtil.getOnlySchemeUtil().setAutoJoinJoinVideoMeeting(false);
		}
	}
	
	@Override
	public void onMeetingEvent(int meetingEvent, int errorCode,
			int internalErrorCode) {
		super.onMeetingEvent(meetingEvent, errorCode, internalErrorCode);
		
		JHTLogger.print("加入会议结果,"+"meetingEvent"+meetingEvent+",errorCode="+errorCode+",internalErrorCode="+internalErrorCode);
		
	}
	
	/**
	 * The display name falls back in order: the nickname extra if not blank, then
	 * Build.MANUFACTURER, and only if that is also blank the logged-in user's name. A missing
	 * password is sent as an empty string.
	 */
	public void joinMeeting(){
		JoinMeetingOptions opts = new JoinMeetingOptions();
        opts.invite_options = 0x03;
        String nickname = "";
        if(StringUtils.notNullOrBlank(nickName)){
        	nickname = nickName;
        } else {
        	nickname = Build.MANUFACTURER;
        }
        JoinMeetingParams params = new JoinMeetingParams();
        params.displayName = !StringUtils.notNullOrBlank(nickname)?Constants.USER.getName():nickname;
        params.password = StringUtils.notNullOrBlank(meeting_pwd)?meeting_pwd:"";
        params.meetingNo = meeting_id;
        JHTLogger.print("加入会议结果 ="+joinMeeting(params, opts));
	}
	
	/**
	 * info is the array from the create endpoint. Index 1 is the user id, and index 2 is used as
	 * both zoomToken and zoomAccessToken. blueSpaceCreateVideoMeeting calls this only when info
	 * has at least four entries.
	 */
	public void creatMeeting(final String[] info){
		StartMeetingOptions opts = new StartMeetingOptions();
        opts.invite_options = 0x05;
        StartMeetingParamsWithoutLogin params = new StartMeetingParamsWithoutLogin();
        params.userId = info[1];
        params.zoomToken = info[2];
        params.userType = STYPE;
        params.displayName = StringUtils.notNullOrBlank(nickName)?nickName:Build.MANUFACTURER;
        params.zoomAccessToken = info[2];
        params.meetingNo = meeting_id;
		JHTLogger.print("创建会议结果："+startMeeting(params, opts));
	}
	
	/**
	 * 视频会议终端注册
	 */
	private void blueSpaceVideoMeetingRegister() {
		new Thread(){
			public void run() {
				try {
					JSONObject obj = new JSONObject();
					obj.put("token", Constants.TOKEN);
					obj.put("videoMeetingId", Constants.VIDEO_MEETING_ID);
					obj.put("recordId", Constants.VIDEO_MEETING_RECORDING_ID);
					try {
						HttpUtils.blueSpaceVideoMeetingRegister(obj.toString());
					} catch (JException e) {
						JHTLogger.print("异常："+e.getMessage(), e);
					}
				} catch (JSONException e) {
					JHTLogger.print(e.getMessage());
				} finally {
					// The ids are reset in finally, even when building the JSON or the HTTP call
					// fails, so any later request sends -1 and 0 rather than the ended meeting's
					// ids.
					Constants.VIDEO_MEETING_ID = -1;
					Constants.VIDEO_MEETING_RECORDING_ID = 0;
				}
			};
		}.start();
	}
	
	/**
	 * 视频会议保活
	 */
	private void blueSpaceVideoMeetingKeepalive() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("token", Constants.TOKEN);
			obj.put("videoMeetingId", Constants.VIDEO_MEETING_ID);
			obj.put("recordId", Constants.VIDEO_MEETING_RECORDING_ID);
			try {
				HttpUtils.blueSpaceVideoMeetingKeepalive(obj.toString());
			} catch (JException e) {
				JHTLogger.print(e.getMessage(), e);
			}
		} catch (JSONException e) {
			JHTLogger.print(e.getMessage());
		}
	}
	
	/**
	 * Loops until start is false. Each pass posts once and then sleeps 10000 ms, so requests are
	 * ten seconds apart plus the request time. An interrupt during the sleep is caught, and the
	 * loop then rechecks start.
	 */
	public class VideoMeetingKeepAliveThread extends Thread {
		
		public boolean start = true;
		
		@Override
		public void run() {
			while (start) {
				blueSpaceVideoMeetingKeepalive();
				try {
					sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private void blueSpaceJoinVideoMeetingApply(){
		dialog.setMessage("正在进行加入会议室验证，请稍后···");
		dialog.show();
		new Thread(){
			public void run() {
				try {
					JSONObject obj = new JSONObject();
					
					// The token is added only when it is not blank; the password, meeting id and
					// nickname are always sent.
					if(StringUtils.notNullOrBlank(Constants.TOKEN)){
						obj.put("token", Constants.TOKEN);
					}
					obj.put("pwd", meeting_pwd);
					obj.put("pmi", meeting_id);
					obj.put("nickName", nickName);

					try {
						final String[] info = HttpUtils.blueSpaceJoinVideoMeetingApply(obj.toString());
						dialog.dismiss();
						// The response needs more than two entries: info[0] is the meeting id and
						// info[2] the record id. A null or shorter response only dismisses the
						// dialog and joins nothing.
						if(info!=null&&info.length>2){
							Constants.VIDEO_MEETING_ID = Long.parseLong(info[0]);
							Constants.VIDEO_MEETING_RECORDING_ID = Long.parseLong(info[2]);
							
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									joinMeeting();
								}
							});
						}
						
					} catch (final JException e) {
						dialog.dismiss();
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Constants.showDialog(VideoMeetingActivity.this, e.getMessage(), new Constants.IDialogListen() {
									
									@Override
									public void listen() {
										// When auto-join was on, closing the error dialog only
										// clears that setting and leaves the screen open;
										// otherwise the screen closes.
										if(SchemeUtil.getOnlySchemeUtil().isAutoJoinJoinVideoMeeting()){
											SchemeUtil.getOnlySchemeUtil().setAutoJoinJoinVideoMeeting(false);
										} else {
											finish();
											overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
										}
									}
								});
							}
						});
					}
				} catch (JSONException e) {
					JHTLogger.print(e.getMessage(), e);
				}
			};
		}.start();
	}
	
	private void blueSpaceCreateVideoMeeting(){
		dialog.setMessage("正在进行创建会议室验证，请稍后···");
		dialog.show();
		new Thread(){
			public void run() {
				try {
					JSONObject obj = new JSONObject();
					
					obj.put("token",Constants.TOKEN);
					// The title is Base64-encoded before sending; the nickname and password go as
					// they are.
					obj.put("title", Base64Codec.encode(title));
					obj.put("nickName", nickName);
					obj.put("pwd", meeting_pwd);
					
					try {
						final String[] info = HttpUtils.blueSpaceCreateVideoMeeting(obj.toString());
						dialog.dismiss();
						// The response needs at least four entries: info[0] is the meeting id and
						// info[3] the record id, while creatMeeting reads entries 1 and 2.
						if(info!=null&&info.length>3){
							
							Constants.VIDEO_MEETING_ID = Long.parseLong(info[0]);
							Constants.VIDEO_MEETING_RECORDING_ID = Long.parseLong(info[3]);
							
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									//创建视频会议
									creatMeeting(info);
								}
							});
						}
						
					} catch (final JException e) {
						dialog.dismiss();
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Constants.showDialog(VideoMeetingActivity.this, e.getMessage(), new Constants.IDialogListen() {
									
									@Override
									public void listen() {
										finish();
										overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
									}
								});
							}
						});
					}
				} catch (JSONException e) {
					JHTLogger.print(e.getMessage());
				}
			};
		}.start();
	}

	/**
	 * Failed join or start return codes trigger nothing here, so the screen stays open.
	 */
	@Override
	protected void meetingJoinFail(MeetingState meetingState) {
		
	}

}
