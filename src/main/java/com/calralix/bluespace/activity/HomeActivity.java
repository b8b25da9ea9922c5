/*
 * Acts as a tabbed home screen: it swaps child activities, hosted through the local activity
 * manager, into the keBianQu container, and updates the title, the back image and the colours of
 * the bottom tabs. Taps on the tabs and the back image, and broadcasts that carry a menu id, all
 * go through startChildActivity. A second broadcast closes the screen. The hardware back key is
 * blocked.
 */
package com.calralix.bluespace.activity;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsara.framework.activity.IJActivity;
import com.welsara.framework.util.logger.JHTLogger;
import com.calralix.bluespace.R;

/**
 * 功能: 主页
 * */
public class HomeActivity extends ActivityGroup implements IJActivity, View.OnClickListener {
	/** 返回 */
	private ImageView imageViewGoBack;
	/** 标题 */
	private TextView textViewTitle;
	/** 可变区 */
	private RelativeLayout keBianQu;
	/** 功能按钮 */
	private RelativeLayout menu1, menu2;
	
	/**
	 * Both receivers listen on their own class name as the action. They are registered in onCreate
	 * and unregistered in onDestroy. Only senders holding BROADCAST_PERMISSION, a signature
	 * permission of this app, reach them.
	 */
	public static final String BROADCAST_PERMISSION = "com.calralix.bluespace.permission.HOME_BROADCAST";
	/**
	 * Created along with the activity, so the same receiver instances can be unregistered in
	 * onDestroy.
	 */
	private MenuStatusBroadcastReceiver menuStatusReceiver = new MenuStatusBroadcastReceiver();
	private DestroyBroadcastReceiver destroyReceiver = new DestroyBroadcastReceiver();
	/**
	 * Package-private and not read anywhere in this class.
	 */
	long time = 0L;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/** 设置用户界面数据 */
		setContentView(R.layout.activity_home);
		initView();
		initData();
		addListener();
		/** 注册广播 */
		registerReceiver(menuStatusReceiver, new IntentFilter(MenuStatusBroadcastReceiver.class.getName()), BROADCAST_PERMISSION, null);
		registerReceiver(destroyReceiver, new IntentFilter(DestroyBroadcastReceiver.class.getName()), BROADCAST_PERMISSION, null);
	}

	@Override
	public void initView() {
		textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		imageViewGoBack = (ImageView) findViewById(R.id.imageViewGoBack);

		keBianQu = (RelativeLayout) findViewById(R.id.keBianQu);
		menu1 = (RelativeLayout) findViewById(R.id.menu1);
		menu2 = (RelativeLayout) findViewById(R.id.menu2);

		// Runs during initView, after the views are looked up, so the meeting tab is showing
		// before any listener is attached.
		startChildActivity(R.id.menu1);// 初始打开首页
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void addListener() {
		imageViewGoBack.setOnClickListener(this);
		menu1.setOnClickListener(this);
		menu2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageViewGoBack:
			// The back image only appears on the menuListView page, and it returns to the meeting
			// tab.
			startChildActivity(R.id.menu1);
			break;
		case R.id.menu1:
			startChildActivity(R.id.menu1);
			break;
		case R.id.menu2:
			startChildActivity(R.id.menu2);
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		JHTLogger.print("onDestroy");
		super.onDestroy();
		unregisterReceiver(menuStatusReceiver);
		unregisterReceiver(destroyReceiver);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 禁用返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning without calling super skips the default back handling, so the back key
			// does not close this screen.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 功能：启动子项目 <br>
	 * @param id:将要启动的项目id 
	 * */
	private void startChildActivity(int id) {
		Intent it = null;
		switch (id) {
		// Reachable only through the MenuStatusBroadcastReceiver path. This case shows the back
		// image but leaves both tab colours unchanged, because setMenuStatus handles only menu1
		// and menu2.
		case R.id.menuListView:
			/** 安排会议 */
			it = new Intent(HomeActivity.this,MeetingPlanMenuActivity.class);
			keBianQu.removeAllViews();
			// Each case clears the container first, so only one child decor view is shown at a
			// time; the string is the id the local activity manager uses to track that child.
			keBianQu.addView(getLocalActivityManager().startActivity("meeting2",it).getDecorView());
			textViewTitle.setText("安排/我的会议");
			imageViewGoBack.setVisibility(View.VISIBLE);
			break;
		case R.id.menu1:
			/** 我的会议 */
			it = new Intent(HomeActivity.this, MeetingMenuActivity.class);
			keBianQu.removeAllViews();
			keBianQu.addView(getLocalActivityManager().startActivity("meeting1", it).getDecorView());
			textViewTitle.setText("会议");
			imageViewGoBack.setVisibility(View.GONE);
			break;
		case R.id.menu2:
			/** 设置 */
			it = new Intent(HomeActivity.this, SetUpMenuActivity.class);
			keBianQu.removeAllViews();
			keBianQu.addView(getLocalActivityManager().startActivity("shezhi",it).getDecorView());
			textViewTitle.setText("设置");
			imageViewGoBack.setVisibility(View.GONE);
			break;
		}
		setMenuStatus(id);// 设置按钮状态
	}
	
	/**
	 * 功能：设置底部标签按钮状态<br>
	 * @param id
	 *            :被获取焦点button的id
	 * */
	private void setMenuStatus(int id) {
		// For menu1 or menu2, menu1 is first marked as selected; for menu2, the switch below then
		// reverses both colours.
		if (R.id.menu1 == id || R.id.menu2 == id) {
			menu1.setBackgroundColor(getResources().getColor(R.color.blue_home_bottom_yes));
			menu2.setBackgroundColor(getResources().getColor(R.color.blue_home_bottom_no));
		}
		switch (id) {
		case R.id.menu2:
			menu2.setBackgroundColor(getResources().getColor(R.color.blue_home_bottom_yes));
			menu1.setBackgroundColor(getResources().getColor(R.color.blue_home_bottom_no));
			break;
		default:
			break;
		}
	}
	
	public class DestroyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Closes the screen; its onDestroy then unregisters both receivers.
			finish();
		}
	}
	
	public class MenuStatusBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			/** 广播接收id值 */
			int id = intent.getIntExtra("ID", 0);
			// A missing extra defaults to 0 and is only logged; 0 matches no menu id, so
			// startChildActivity then changes nothing.
			if(id == 0) {
				JHTLogger.print("广播接收id未传递");
			}
			HomeActivity.this.startChildActivity(id);
		}
	}
}
