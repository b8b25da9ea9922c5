/*
 * Screen for sending a text suggestion to the server. After the text passes a non-blank and
 * no-emoji check, it is Base64-encoded into a JSON body with the session token and fixed terminal
 * and user type values. HttpUtils.feedback posts that body on a background thread while a progress
 * dialog is shown. On success the screen closes; a JException is shown as a dialog on the UI
 * thread.
 */
package com.calralix.bluespace.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsara.framework.activity.BaseActivity;
import com.welsara.framework.activity.IJActivity;
import com.welsara.framework.activity.JException;
import com.welsara.framework.util.Base64Codec;
import com.welsara.framework.util.StringUtils;
import com.calralix.bluespace.Constants;
import com.calralix.bluespace.R;
import com.calralix.bluespace.util.HttpUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity implements IJActivity,
		View.OnClickListener {
	
	/**
	 * Created once in onCreate and reused for each submit; touches outside it do not cancel it.
	 */
	private ProgressDialog dialog = null;

	private ImageView imageViewGoBack;
	/**内容*/
	private EditText editTextContent;
	
	private TextView textViewOK;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		dialog = new ProgressDialog(FeedBackActivity.this);
        dialog.setCanceledOnTouchOutside(false);
		initView();
		initData();
		addListener();
	}

	@Override
	public void initView() {
		imageViewGoBack = (ImageView) findViewById(R.id.imageViewGoBack);
		editTextContent = (EditText) findViewById(R.id.editTextContent);
		textViewOK = (TextView) findViewById(R.id.textViewOK);
	}

	@Override
	public void initData() {

	}

	@Override
	public void addListener() {
		textViewOK.setOnClickListener(this);
		imageViewGoBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageViewGoBack:
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		case R.id.textViewOK:
			String content = editTextContent.getText().toString();
			if(StringUtils.isNullOrBlank(content)){
				Constants.showDialog(FeedBackActivity.this, "请输入您的建议或意见");
				return;
			}
			if(isEmoji(content)){
				Constants.showDialog(FeedBackActivity.this, "意见不支持表情符号输入哦！");
				return;
			}
			feedback(content);
			break;
		}
	}
	
	private boolean isEmoji(String content){
		// Same character ranges as the check in CreatMeetingActivity, and one matching character
		// anywhere rejects the feedback.
		Pattern pattern = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(content);
		return matcher.find();
	}
	
	private void feedback(final String con) {
		dialog.setMessage("正在提交您的意见，请稍后~~~");
		dialog.show();
		// The network call runs on a new thread so the UI stays responsive while the request is
		// pending.
		new Thread() {
			public void run() {
				try {
					JSONObject obj = new JSONObject();
					obj.put("token", Constants.TOKEN);
					obj.put("con", Base64Codec.encode(con));
					obj.put("terminalType", 1);
					obj.put("userType", 4);
					try {
						// Returning normally counts as success; any failure reported by the call
						// arrives as a JException.
						HttpUtils.feedback(obj.toString());
						dialog.dismiss();
						finish();
						overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
					} catch (final JException e) {
						dialog.dismiss();
						// Showing the error dialog needs the UI thread, so it is posted with
						// runOnUiThread; e is final so that the Runnable can use it.
						runOnUiThread(new Runnable() {
							public void run() {
								Constants.showDialog(FeedBackActivity.this, e.getMessage());
							}
						});
					}
				} catch (JSONException e2) {
				}
			}
		}.start();
	}
	
	

}
