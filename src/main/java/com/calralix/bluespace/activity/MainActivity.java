/*
 * Start screen with entries for login, joining a meeting, registering and recovering a password.
 * onCreate wires the views, then asks the SchemeUtil singleton whether to open JoinMeetingActivity
 * straight away. Login starts LoginActivity without a TYPE extra, so that screen runs in mode 0.
 * Registering and password recovery hand a web page address to the system through a VIEW intent.
 */
package com.calralix.bluespace.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welsara.framework.activity.BaseActivity;
import com.welsara.framework.activity.IJActivity;
import com.calralix.bluespace.R;
import com.calralix.bluespace.util.SchemeUtil;

/**
 * 主界面：主要的功能选项界面，包含：登陆、注册、加入会议、忘记密码
 */
public class MainActivity extends BaseActivity implements IJActivity,
		View.OnClickListener {

	private TextView textViewLogin;
	private TextView textViewJoinMeeting;
	private RelativeLayout relativelayoutZhuCeXinYongHu;
	private RelativeLayout relativeLayoutWangJiMiMa;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		initView();
		initData();
		addListener();

		// Checked after the views and listeners are set up, so the start screen is complete
		// underneath JoinMeetingActivity when the user comes back.
		SchemeUtil scheme = SchemeUtil.getOnlySchemeUtil();
		if (scheme.isAutoJoinJoinVideoMeeting())
			toJoinMeetingActivity();
    }

    @Override
	public void initView() {
		textViewLogin = (TextView) findViewById(R.id.textViewLogin);
		textViewJoinMeeting = (TextView) findViewById(R.id.textViewJoinMeeting);
		relativelayoutZhuCeXinYongHu = (RelativeLayout) findViewById(R.id.relativelayoutZhuCeXinYongHu);
		relativeLayoutWangJiMiMa = (RelativeLayout) findViewById(R.id.relativeLayoutWangJiMiMa);
	}

	/**
	 * Nothing to load. It is kept empty only to satisfy IJActivity.
	 */
	@Override
	public void initData() {

	}

    /**
     * 跳转到加入会议界面
     */
    private void toJoinMeetingActivity() {
        Intent intent = new Intent(this, JoinMeetingActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

	@Override
	public void addListener() {
		textViewLogin.setOnClickListener(this);
		textViewJoinMeeting.setOnClickListener(this);
		relativelayoutZhuCeXinYongHu.setOnClickListener(this);
		relativeLayoutWangJiMiMa.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

            case R.id.textViewJoinMeeting:
                toJoinMeetingActivity();
                break;
            case R.id.textViewLogin:
                // With no TYPE extra, LoginActivity uses mode 0: back just closes it and a
                // successful login opens HomeActivity.
                Intent intent3 = new Intent(this, LoginActivity.class);
                startActivity(intent3);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break;
            case R.id.relativelayoutZhuCeXinYongHu:
                // The VIEW action with an http URI lets the system pick an app, usually a browser,
                // to show the page. The same pattern is used for password recovery below.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri
                        .parse("http://www.site.example/registered.html");
                intent.setData(content_url);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
            case R.id.relativeLayoutWangJiMiMa:
                Intent intent2 = new Intent();
                intent2.setAction("android.intent.action.VIEW");
                Uri uri = Uri
                        .parse("http://www.site.example/Forgot_password.html");
                intent2.setData(uri);
                startActivity(intent2);
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
            default:
                break;
		}
	}

}
