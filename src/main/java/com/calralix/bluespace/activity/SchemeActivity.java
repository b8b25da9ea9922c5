/*
 * Handles an incoming link intent. It passes the intent to SchemeUtil and closes itself, then runs
 * a startup chain on worker threads: it reads the network URL from a properties file, calls the
 * server's init-parameters endpoint, checks for a newer app version, and routes to the join or
 * main screen. Each step starts the next from its own thread, so the order is always config, init
 * call, update check, routing. A required update leaves the user at the dialog; an optional
 * update, a current version or a failed check routes on.
 */
package com.calralix.bluespace.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.welsara.framework.activity.JException;
import com.welsara.framework.util.PropertiesUtil;
import com.welsara.framework.util.StringUtils;
import com.welsara.framework.util.logger.JHTLogger;
import com.calralix.bluespace.Constants;
import com.calralix.bluespace.R;
import com.calralix.bluespace.bean.Version;
import com.calralix.bluespace.service.DownloadService;
import com.calralix.bluespace.util.HttpUtils;
import com.calralix.bluespace.util.SchemeUtil;

import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class SchemeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_scheme);
		super.onCreate(savedInstanceState);
		// finish only schedules the close; the rest of onCreate still runs, so the link is handled
		// and the startup chain still starts.
		finish();
		// 从参数中读取URL,并处理
		SchemeUtil.getOnlySchemeUtil().loadScheme(getIntent(), this);

		//读取网络配置参数
		initProperties();
	}
	
	/**
	 * 初始化配置文件
	 */
	private void initProperties(){
		new Thread(){

			@Override
			public void run() {
				// Reads network settings from the properties file at Constants.PATH; only URL is
				// applied here, and a blank URL leaves the existing Constants.URL in place.
				Properties properties = PropertiesUtil.loadConfig(Constants.PATH);
				String url = properties.getProperty("URL");
				String ip = properties.getProperty("IP");
				if (StringUtils.isNullOrBlank(url)) {
					JHTLogger.print("未从配置文件中读取到网络配置URL");
				} else {
					Constants.URL = url;
					JHTLogger.print("从配置文件中读取到网络配置URL:"+Constants.URL);
				}
				//具体调用业务方法
				blueSpaceVideoMeetingInitParams();
			}
			
		}.start();
		
	}
	
	/**
	 * 检测版本更新
	 */
	private void checkUpdate() {
		new Thread() {

			@Override
			public void run() {
				JSONObject params = new JSONObject();
				try {
					params.put("terminalType",1);
					params.put("userType",4);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					final Version version = HttpUtils
							.checkUpdateRevision(params.toString());
					// An update is offered only when the server's integer version is greater than
					// the local versionin string resource, for example 12 against "11"; a null
					// answer, or an equal or lower number, routes straight on.
					if (version != null
							&& version.version > Integer.parseInt(getResources()
									.getString(R.string.versionin))) {
						runOnUiThread(new Runnable() {
							public void run() {
								AlertDialog dialog = new AlertDialog.Builder(SchemeActivity.this)
										.setTitle("提示")
										.setMessage(
												version.isRequired ? "版本有更新，必须升级后才可以继续使用，请点击确定进行下载"
														: "发现新版本，是否下载最新版本")
										.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialogInterface,
															int which) {
														dialogInterface.dismiss();
														Intent intent = new Intent(
																SchemeActivity.this,
																DownloadService.class);
														intent.putExtra(
																"version",
																version);
														startService(intent);
														// For a required update the user stays here once the
														// download has started; otherwise routing continues.
														if (!version.isRequired) {
															goLogin();
														}
													}
												})
										.setNegativeButton(
												"取消",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialogInterface,
															int which) {
														dialogInterface
																.dismiss();
														if (!version.isRequired) {
															goLogin();
														}
													}
												}).create();
								// Touching outside does not dismiss the dialog, so the choice is
								// made with one of the buttons.
								dialog.setCanceledOnTouchOutside(false);
								dialog.show();
							}
						});
					}else {
						//版本是最新版
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								goLogin();
							}
						});
					}
				} catch (JException e) {
					JHTLogger.print(e.getMessage(),e);
					// A failed check does not hold the link back.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							goLogin();
						}
					});
				}
			}
		}.start();
	}
	
	
	private void goLogin() {
		// Routes only when no video meeting is in progress and SchemeUtil asks for auto-join;
		// otherwise nothing opens. CLEAR_TOP closes any screens above an existing instance of the
		// target.
		if (!Constants.VIDEO_DOING && SchemeUtil.getOnlySchemeUtil().isAutoJoinJoinVideoMeeting()) {
			// 没有进行中的视频会议且需要自动加会时，按登录状态进入相应窗口
			if (Constants.ISLOGINSTATUS) {
				Intent intent = new Intent(this,JoinMeetingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this,MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		}
		
	}
	
	/**
	 * 视频会议系统接口-初始化参数
	 */
	private void blueSpaceVideoMeetingInitParams() {
		new Thread() {
			@Override
			public void run() {
				JSONObject params = new JSONObject();
				try {
					// The body is an empty JSON object, and the returned value is not used here.
					HttpUtils
							.blueSpaceVideoMeetingInitParams(params
									.toString());
					//加载成功检测更新
					checkUpdate();
				} catch (final JException e) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(SchemeActivity.this, "异常："+ e.getMessage(),
									Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}.start();
	}
}
