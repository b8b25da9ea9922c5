/*
 * Shows a three-page guide slideshow that advances every three seconds, while a chain of
 * background threads sets up the app and decides where to go next. The chain runs in order: load
 * the network config, fetch the video meeting parameters, check for a newer version, then call
 * goLogin. Each step only starts after the one before it succeeds. Moving to the next screen
 * depends on that chain or on a tap on the last guide page. ViewPagerTask, the handler and
 * onPageSelected share currentItem, so auto-advance and manual swipes use the same page counter.
 */
package com.calralix.bluespace.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.welsara.framework.activity.BaseActivity;
import com.welsara.framework.activity.IJActivity;
import com.welsara.framework.activity.JException;
import com.welsara.framework.util.ImageViewUtil;
import com.welsara.framework.util.PropertiesUtil;
import com.welsara.framework.util.StringUtils;
import com.welsara.framework.util.logger.JHTLogger;
import com.calralix.bluespace.Constants;
import com.calralix.bluespace.R;
import com.calralix.bluespace.adapter.ViewPagerAdapter;
import com.calralix.bluespace.bean.SoftInstallStatus;
import com.calralix.bluespace.bean.Version;
import com.calralix.bluespace.db.DBService;
import com.calralix.bluespace.service.DownloadService;
import com.calralix.bluespace.util.HttpUtils;
import com.calralix.bluespace.util.SchemeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能： 引导页面
 */
@SuppressLint("NewApi") 
public class GuidePageActivity extends BaseActivity implements IJActivity, ViewPager.OnPageChangeListener{
	/** 轮播条页面管理器控件 */
	private ViewPager				viewPager;
	/** ViewPager容器 */
	private List<View>				mImageViews;
	/**
	 * Created inside the UI runnable in initData and shut down in onDestroy; it drives
	 * ViewPagerTask once the pager has its adapter.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	/** 指示器 */
	private ViewGroup				group;
	/**ViewPager停止时页面位置*/
	private int currentItem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guidepage);
		// Clears the shared token before the startup request chain begins.
		Constants.TOKEN = "";
		// initView must run before initData, because the pager setup posted from initData uses
		// viewPager and group.
		initView();
		initData();
		addListener();
		/** 获取配置文件IP和URL */
		initProperties();
	}

	@Override
	public void initView() {
		viewPager = (ViewPager)findViewById(R.id.viewPager);
		group = (ViewGroup)findViewById(R.id.viewGroup);
	}

	@Override
	public void initData() {
		// The worker thread only posts back to the UI thread, so every view is still built on the
		// main thread; mImageViews and the executor exist only after that runnable has run.
		new Thread(){
			@Override 
			public void run(){
				GuidePageActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mImageViews = new ArrayList<View>();
						ImageView image1 = new ImageView(GuidePageActivity.this);
						image1.setBackground(new BitmapDrawable(ImageViewUtil.readBitMap(GuidePageActivity.this, R.drawable.guidepage1)));
						mImageViews.add(image1);
						ImageView image2 = new ImageView(GuidePageActivity.this);
						image2.setBackground(new BitmapDrawable(ImageViewUtil.readBitMap(GuidePageActivity.this, R.drawable.guidepage2)));
						mImageViews.add(image2);
						ImageView image3 = new ImageView(GuidePageActivity.this);
						image3.setBackground(new BitmapDrawable(ImageViewUtil.readBitMap(GuidePageActivity.this, R.drawable.guidepage3)));
						mImageViews.add(image3);
						// Only the last page has a click listener; it opens MainActivity and
						// stores a SoftInstallStatus row, which goLogin reads on later starts.
						image3.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(GuidePageActivity.this,MainActivity.class);
								startActivity(intent);
								finish();
								overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
								/** 软件安装后状态插入到数据库中 */
								SoftInstallStatus softInstallStatus = new SoftInstallStatus();
								DBService.getDbService(GuidePageActivity.this).insertSoftInstallStatus(softInstallStatus);
							}
						});
						MyAdapter adapter = new MyAdapter(mImageViews);
						viewPager.setAdapter(adapter);
						viewPager.setOnPageChangeListener(GuidePageActivity.this);
						viewPager.setCurrentItem(0);
						// The first tick comes 3 seconds after setup, and then one every 3
						// seconds; ticks run on the executor's thread, not the UI thread.
						scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
						scheduledExecutorService.scheduleAtFixedRate(new ViewPagerTask(), 3, 3, TimeUnit.SECONDS);
					}
				});
			}
		}.start();
	}

	@Override
	public void addListener() {
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check covers a close that happens before the posted setup in initData has
		// created the executor; shutdown stops any further ticks.
		if(scheduledExecutorService != null)
			scheduledExecutorService.shutdown();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the auto-advance counter in step with manual swipes, so the next tick moves on
		// from the page the user chose.
		currentItem = position;
	}
	
    public class MyAdapter extends ViewPagerAdapter {
        public MyAdapter(List<View> list) {
            // The page views are handed to ViewPagerAdapter; the activities list is separate from
            // them.
            super(list);
        }
        private List<Activity> activities = new ArrayList<Activity>();
		public List<Activity> getActivities() {
			return activities;
		}
		public void setActivities(List<Activity> activities) {
			this.activities = activities;
		}
    }

    /** 轮播切换任务 */
	private class ViewPagerTask implements Runnable {
		public void run() {
			synchronized (viewPager) {
				// Wraps around the page count: with 3 pages and currentItem 2, (2 + 1) % 3 gives
				// 0, so the slideshow returns to the first page.
				currentItem = (currentItem + 1) % mImageViews.size();
				// The pager may only be changed on the UI thread, so the tick posts an empty
				// message to the handler instead of calling setCurrentItem here.
				handler.obtainMessage().sendToTarget();
			}
		}
	}

	/** 接收子线程传递过来的数据 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread, which owns the handler, and reads the index that
			// ViewPagerTask just stored.
			viewPager.setCurrentItem(currentItem);
		}
	};
	
	/**
	 * 功能：获取网络配置信息<br>
	 * 获取网络配置IP或URL
	 * */
	private void initProperties(){
		new Thread(){
			@Override
			public void run(){
				// If the URL entry is missing or blank, Constants.URL keeps its existing value and
				// only a log line is written.
				Properties properties = PropertiesUtil.loadConfig(Constants.PATH);
				String URL = properties.getProperty("URL");
				String ip = properties.getProperty("IP");
				if(StringUtils.isNullOrBlank(URL)){
					JHTLogger.print("未从配置文件中读取到网络配置URL");
				}else{
					Constants.URL = URL;
					JHTLogger.print("从配置文件中读取到网络配置URL:" + Constants.URL);
				}
				// Called in both branches, so the startup chain goes on even when the config has
				// no URL.
				blueSpaceVideoMeetingInitParams();
			}
		}.start();
	}

	/**
	 * 功能：检查软件更新
	 * */
	private void checkUpdate() {
		new Thread(){
			@Override
			public void run(){
				JSONObject json = new JSONObject();
				try {
					// The request body is fixed: terminal type 1 and user type 4.
					json.put("terminalType", 1);
					json.put("userType", 4);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				try {
					final Version version = HttpUtils.checkUpdateRevision(json.toString());
					// A null result skips the version comparison and goes straight to goLogin.
					if(version != null) {
						// Compares the server's integer version with the local string resource:
						// for example, 12 against "11" shows the dialog, while 11 against "11"
						// goes straight to goLogin.
						if(version.version > Integer.parseInt(GuidePageActivity.this.getResources().getString(R.string.versionin))){
							GuidePageActivity.this.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// The message and the button outcomes depend on isRequired. A
									// required update ends this screen after either button. An
									// optional one continues to goLogin. Only the confirm button
									// starts DownloadService with the version.
									AlertDialog dialog = new AlertDialog.Builder(GuidePageActivity.this).setTitle("提示").setMessage(version.isRequired ? "版本有更新，必须升级后才可以继续使用，请点击确定进行下载":"发现新版本，是否下载最新版本").setPositiveButton("确定",new android.content.DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
													Intent intent = new Intent(GuidePageActivity.this, DownloadService.class);
													intent.putExtra("version", version);
													startService(intent);
													if(!version.isRequired) {
														/** 登录 */
														goLogin();
													}else {
														finish();
													}
												}
											}).setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
													if(!version.isRequired) {
														/** 登录 */
														goLogin();
													}else {
														finish();
													}
												}
											}).create();
									// Stops a tap outside the dialog from dismissing it, so the
									// user has to pick one of the two buttons.
									dialog.setCanceledOnTouchOutside(false);
									dialog.show();
								}
							});
						}else {
							/** 登录 */
							goLogin();
						}
					}else {
						/** 登录 */
						goLogin();
					}
				} catch (JException e) {
					// On failure the error is only logged; there is no navigation, so the guide
					// stays open with its last page as the way forward.
					JHTLogger.print(e.getMessage(),e);
				}
			}
		}.start();
	}
	
	/** 启动加入会议页面或主页面 */
	private void goLogin() {
		// A pending auto-join from SchemeUtil takes priority over the install check and opens the
		// join screen directly.
		if(SchemeUtil.getOnlySchemeUtil().isAutoJoinJoinVideoMeeting()) {
			startActivity(new Intent(GuidePageActivity.this,JoinMeetingActivity.class));
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			finish();
		}else {
			SoftInstallStatus softInstallStatus = DBService.getDbService(GuidePageActivity.this).getSoftInstallStatus();
			// Moves on only when a stored row exists and its flag is 0; with no row or any other
			// value, nothing happens and the guide stays on screen.
			boolean softInstall = softInstallStatus != null  &&  softInstallStatus.getSoftInstall() == 0;
			if(softInstall) {
				startActivity(new Intent(GuidePageActivity.this,MainActivity.class));
				finish();
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
				softInstallStatus.setSoftInstall(0);
				/** 更新到数据库中 */
				DBService.getDbService(GuidePageActivity.this).insertSoftInstallStatus(new SoftInstallStatus());
			}
		}
	}
	
	/**
	 * 功能：获取视频会议初始化参数 <br>
	 * 获取视频会议参数成功后跳转到检查升级
	 * */
	private void blueSpaceVideoMeetingInitParams(){
		new Thread(){
			@Override
			public void run(){
				try {
					/** 构造 请求参数JSON */
					JSONObject json = new JSONObject();
					/** 调用获取视频会议参数接口 */
					HttpUtils.blueSpaceVideoMeetingInitParams(json.toString());
					/** 检查升级更新 */
					checkUpdate();
				} catch (final JException e) {
					// The toast has to be shown from the UI thread, so it is posted there from
					// this worker.
					GuidePageActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(GuidePageActivity.this, "异常：" + e.getMessage(), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}.start();
	}
}
