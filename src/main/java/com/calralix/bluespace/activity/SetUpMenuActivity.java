/*
 * Settings screen whose four rows open the feedback, help and version screens, or log out after a
 * confirm dialog. Logout runs on a worker thread: it asks the server to end the token, clears the
 * local login flag and token whatever the server answered, and returns to MainActivity with the
 * screens above it cleared.
 */
package com.calralix.bluespace.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsara.framework.activity.BaseActivity;
import com.welsara.framework.activity.IJActivity;
import com.welsara.framework.activity.JException;
import com.calralix.bluespace.Constants;
import com.calralix.bluespace.R;
import com.calralix.bluespace.util.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SetUpMenuActivity extends BaseActivity implements IJActivity,View.OnClickListener {

	private RelativeLayout feedback,help,version ,logout;
	private TextView textViewVersion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup);
		initView();
		initData();
		addListener();
	}

	@Override
	public void initView() {
		feedback = (RelativeLayout) findViewById(R.id.feedback);
		help = (RelativeLayout) findViewById(R.id.help);
		version = (RelativeLayout) findViewById(R.id.version);
		logout = (RelativeLayout) findViewById(R.id.logout);
		textViewVersion = (TextView) findViewById(R.id.textViewVersion);
	}

	@Override
	public void initData() {
		// Shows the version string resource, not a value from the server.
		textViewVersion.setText(R.string.version);
	}

	@Override
	public void addListener() {
		feedback.setOnClickListener(this);
		help.setOnClickListener(this);
		version.setOnClickListener(this);
		logout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback:
			startActivity(new Intent(this, FeedBackActivity.class));
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.help:
			startActivity(new Intent(this, HelpActivity.class));
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.version:
			startActivity(new Intent(this, VersionActivity.class));
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		case R.id.logout:
			// Logout runs only after the user confirms in this dialog; cancel just closes it.
			new AlertDialog.Builder(this).setTitle("提示").setMessage("确定要退出吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					logout();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create().show();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 注销
	 */
	private void logout() {
		new Thread(){
			@Override
			public void run() {
				JSONObject params = new JSONObject();
				try {
					// The token is put into the body before it is cleared below, so the server
					// still receives it.
					params.put("token",Constants.TOKEN);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					// A server failure is swallowed, and the local sign-out below runs either way.
					HttpUtils.logout(params.toString());
				} catch (JException e) {
					// 服务端注销失败时仍清除本地登录状态
				}
				//断开用户与服务端关系
				Constants.ISLOGINSTATUS = false;
				Constants.TOKEN = null;
				Intent intent = new Intent(SetUpMenuActivity.this,MainActivity.class);
                // CLEAR_TOP closes any screens above an existing MainActivity, so the user lands
                // back on it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				// Paired with finish, this plays the slide-back animation.
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		}.start();
	}
}
