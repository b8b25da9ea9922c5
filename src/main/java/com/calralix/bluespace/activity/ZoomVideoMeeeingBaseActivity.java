/*
 * Abstract base that owns the Zoom SDK lifecycle for a meeting screen. onCreate initializes the
 * SDK, or reuses one already initialized when the screen is recreated. Once the meeting service
 * listener is registered, it calls zoomReady so the subclass can start or join. joinMeeting and
 * startMeeting record which kind of meeting is under way, and onMeetingEvent maps SDK events 0 and
 * 2 to meetingEnd (passing that kind) and meetingStart. It also hides the soft keyboard on a touch
 * outside a focused EditText, and removes its listener on destroy.
 */
package com.calralix.bluespace.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.calralix.bluespace.MyInviteContentGenerator;
import com.calralix.bluespace.enumerate.MeetingState;

import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.StartMeetingOptions;
import us.zoom.sdk.StartMeetingParamsWithoutLogin;
import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKInitializeListener;

public abstract class ZoomVideoMeeeingBaseActivity extends Activity implements
		ZoomSDKInitializeListener, MeetingServiceListener {

	/**
	 * LOG TAG
	 */
	private static final String TAG = "ZoomVideoMeeeing";
	
	/**
	 * Set by joinMeeting or startMeeting and passed to meetingEnd; it is null if an end event
	 * arrives before either was called.
	 */
	private MeetingState meetingState;

	protected static final int STYPE = 100;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A screen that already finishes in its own onCreate sets up no meeting.
		if (isFinishing()) {
			return;
		}
		initView();
		initData();
		addListener();
		// On a fresh start, or a recreation in a new process, the SDK is initialized, and zoomReady
		// follows from the init callback. On recreation with the SDK still initialized the listener
		// is registered directly, which also calls zoomReady.
		if (savedInstanceState == null || !ZoomSDK.getInstance().isInitialized()) {
			ZoomSDK.getInstance().setInviteContentGenerator(new MyInviteContentGenerator());
			ZoomSDK.getInstance().initialize(this, getAppKey(), getAppSecret(), getWebDomain(), this);
		} else {
			registerMeetingServiceListener();
		}
	}
	
	public void initView(){
	}
	
	public void initData(){
	}
	
	public void addListener(){
	}
	
	/**
	 * If getMeetingService returns null, zoomReady is never called and the screen waits. The
	 * listener added here is removed in onDestroy.
	 */
	private void registerMeetingServiceListener() {
		ZoomSDK zoomSDK = ZoomSDK.getInstance();
		MeetingService meetingService = zoomSDK.getMeetingService();
		if (meetingService != null) {
			meetingService.addListener(this);
			zoomReady();
		}
	}
	
	protected abstract void zoomReady();
	
	protected abstract void zoomInitFail();
	
	/**
	 * meetingState is set before the initialization check. When the SDK is not initialized, it
	 * returns -99 without calling the SDK or meetingJoinFail. A nonzero SDK return calls
	 * meetingJoinFail(JOIN) and is still returned.
	 */
	public int joinMeeting(JoinMeetingParams param, JoinMeetingOptions opts) {
		meetingState = MeetingState.JOIN;
		ZoomSDK zoomSDK = ZoomSDK.getInstance();	
		if (!zoomSDK.isInitialized()) {
			Toast.makeText(this, "会议初始化未成功", Toast.LENGTH_SHORT).show();
			return -99;
		}
		
		MeetingService meetingService = zoomSDK.getMeetingService();
		int ret = 0;
		if (opts == null)
			ret = meetingService.joinMeetingWithParams(this, param);
		else {
			ret = meetingService.joinMeetingWithParams(this, param, opts);
		}
		if(ret!=0){
			meetingJoinFail(MeetingState.JOIN);
		}
		Log.i(TAG, "joinMeeting, ret=" + ret);
		return ret;
	} 
	
	protected abstract void meetingJoinFail(MeetingState meetingState);
	
	/**
	 * Same flow as joinMeeting, with CREATE as the state and the start call to the SDK.
	 */
	public int startMeeting(StartMeetingParamsWithoutLogin params, StartMeetingOptions opts) {
		meetingState = MeetingState.CREATE;
		ZoomSDK zoomSDK = ZoomSDK.getInstance();	
		if (!zoomSDK.isInitialized()) {
			Toast.makeText(this, "会议初始化未成功", Toast.LENGTH_LONG).show();
			return -99;
		}
		
        MeetingService meetingService = zoomSDK.getMeetingService();
        int ret = 0;
        if(opts == null)
        	ret = meetingService.startMeetingWithParams(this, params);
        else {
        	ret = meetingService.startMeetingWithParams(this, params, opts);
        }
        if(ret!=0){
        	meetingJoinFail(MeetingState.CREATE);
        }
    	Log.i(TAG, "onClickBtnStartMeeting, ret=" + ret);
    	return ret;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				hideSoftInput(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	

	// 判定是否需要隐藏
	private boolean isShouldHideInput(View v, MotionEvent ev) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			//获取输入框当前的location位置  
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (ev.getX() > left && ev.getX() < right
					&& ev.getY() > top && ev.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件  
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
	

	// 隐藏软键盘
	private void hideSoftInput(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	
	@Override
	public void onZoomSDKInitializeResult(int errorCode,
			int internalErrorCode) {
		Log.i(TAG, "onZoomSDKInitializeResult, errorCode=" + errorCode + ", internalErrorCode=" + internalErrorCode);
		// 0 表示初始化成功
		if (errorCode != 0) {
			Log.i(TAG, "会议sdk初始化失败");
			zoomInitFail();
		} else {
			Log.i(TAG, "会议sdk初始化成功");
			registerMeetingServiceListener();
		}
		
	}

	
	@Override
	public void onMeetingEvent(int meetingEvent, int errorCode,
			int internalErrorCode) {
		Log.i(TAG, "onMeetingEvent, meetingEvent=" + meetingEvent + ", errorCode=" + errorCode + ", internalErrorCode=" + internalErrorCode);
		// 事件 0：会议结束；事件 2：会议开始
		if (meetingEvent == 0) {
			meetingEnd(meetingState);
		}
		if(meetingEvent == 2) {
			meetingStart();
		}
		
	}
	
	protected abstract void meetingEnd(MeetingState meetingState);
	
	protected abstract void meetingStart();


	@Override
	protected void onDestroy() {
		// The listener is removed only when the SDK is initialized, before super.onDestroy runs.
		ZoomSDK zoomSDK = ZoomSDK.getInstance();
		if(zoomSDK.isInitialized()) {
			MeetingService meetingService = zoomSDK.getMeetingService();
			meetingService.removeListener(this);
		}
		super.onDestroy();
	}
	
	protected abstract String getAppKey();
	
	protected abstract String getAppSecret();
	
	protected abstract String getWebDomain();
	
}
