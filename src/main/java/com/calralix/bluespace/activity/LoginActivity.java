/*
 * Sign-in screen that checks the entered username and password, then signs in with two requests on
 * worker threads: a login call, then a user-info call that sends Constants.TOKEN. The entered
 * credentials are held in Constants.USERTEMP. They are copied to Constants.USER only after user
 * info succeeds, and they are also saved to the local DBUser record, whose name fills the username
 * field the next time. The TYPE extra, read in onCreate, decides where the screen goes on back and
 * on success. One ProgressDialog is shown during each request.
 */
package com.calralix.bluespace.activity;

import android.app.ProgressDialog;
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
import com.welsara.framework.util.RequestCodeUtil;
import com.welsara.framework.util.StringUtils;
import com.calralix.bluespace.Constants;
import com.calralix.bluespace.R;
import com.calralix.bluespace.bean.DBUser;
import com.calralix.bluespace.bean.User;
import com.calralix.bluespace.db.DBService;
import com.calralix.bluespace.util.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements IJActivity,
		View.OnClickListener {

    /**
     * Launch mode from the TYPE extra. For back, 0 simply closes and any other value returns to
     * MainActivity. On success, 0 or 2 opens HomeActivity and 1 returns a result to the caller.
     */
    private int type;
	private ProgressDialog dialog = null;
	private ImageView imageViewGoBack;
	private EditText editTextUserName;
	private EditText editTextPwd;
	private TextView textViewOK;

	/**
	 * Extra key under which "OK" is put into the result intent when type is 1.
	 */
	public static String RETURNVALUE = "RETURNVALUE";
	/**
	 * Assigned once when the class loads, and passed to setResult as the result code.
	 */
	public static int REQUESTCODE = RequestCodeUtil.getCODE();

	public static String TYPE = "TYPE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
        // Created once and reused by both requests, with only its message changed between them.
        dialog = new ProgressDialog(this);
        dialog.setCanceledOnTouchOutside(false);//点击外部不可取消
        // Defaults to 0 when the starting intent has no TYPE extra, as with the login button in
        // MainActivity.
        type = getIntent().getIntExtra(TYPE, 0);

		initView();
		initData();
		addListener();

		// A fresh holder each time the screen opens. login's worker thread writes the email and
		// password into it, so it must exist before OK is pressed.
		Constants.USERTEMP = new User();
	}

	@Override
	public void initView() {
		imageViewGoBack = (ImageView) findViewById(R.id.imageViewGoBack);
		editTextUserName = (EditText) findViewById(R.id.editTextUserName);
		editTextPwd = (EditText) findViewById(R.id.editTextPwd);
		textViewOK = (TextView) findViewById(R.id.textViewOK);
	}

	@Override
	public void initData() {
		// If a user was stored before, the saved name is filled in. Otherwise an empty DBUser is
		// created, so the later setUserName and insertDBUser calls always have an object to work
		// on.
		Constants.DBUSER = DBService.getDbService(LoginActivity.this)
				.getDBUser();
		if (Constants.DBUSER != null)
			editTextUserName.setText(Constants.DBUSER.getUserName());
		else
			Constants.DBUSER = new DBUser();
	}

	@Override
	public void addListener() {
		imageViewGoBack.setOnClickListener(this);
		textViewOK.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageViewGoBack:
            // Mode 0 drops the staged USERTEMP and just closes. Other modes bring MainActivity
            // forward with CLEAR_TOP, which removes the activities above an existing MainActivity
            // in the task.
            if (this.type == 0) {
                Constants.USERTEMP = null;
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);

            } else {
                Intent mainIntent = new Intent(this, MainActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
                LoginActivity.this.finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
			break;
		case R.id.textViewOK:
			String userName = editTextUserName.getText().toString();
			// Blank fields stop here with a message, before any thread or network request is
			// started.
			if (StringUtils.isNullOrBlank(userName)) {
				Constants.showDialog(this, "用户名不能为空");
				return;
			}
			String pwd = editTextPwd.getText().toString();
			if (StringUtils.isNullOrBlank(pwd)) {
				Constants.showDialog(this, "密码不能为空");
				return;
			}
			login(userName, pwd);

			break;
		default:
			break;
		}
	}

	//登录
	private void login(final String userName, final String pwd) {
		dialog.setMessage("正在登录，请稍后···");
		dialog.show();
		new Thread() {
			@Override
			public void run() {
				try {
					// The request body holds the username, the password Base64-encoded through
					// Base64Codec, and the fixed values 1 and 4.
					JSONObject json = new JSONObject();
					json.put("userName", userName);
					json.put("password", Base64Codec.encode(pwd));
					json.put("terminalType", 1);
					json.put("userType", 4);
					try {
						// HttpUtils.login reports failure by throwing JException, whose message is
						// shown on the UI thread. The credentials are staged only if the call
						// returns. The second step is posted to the UI thread because it shows the
						// dialog again.
						HttpUtils.login(json.toString());
						dialog.dismiss();

						Constants.USERTEMP.setEmail(userName);
						Constants.USERTEMP.setPwd(pwd);

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								blueSpaceUserInfo();
							}
						});
					} catch (final JException e) {
						dialog.dismiss();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Constants.showDialog(LoginActivity.this, "异常："
										+ e.getMessage());
							}
						});
					}
				} catch (JSONException e1) {
				}
			}
		}.start();
	}

	//用户信息获取
	private void blueSpaceUserInfo() {
		dialog.setMessage("正在获取用户信息，请稍后···");
		dialog.show();
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject json = new JSONObject();
					// This request only runs after HttpUtils.login has returned without an
					// exception.
					json.put("token", Constants.TOKEN);
					try {
						HttpUtils.blueSpaceUserInfo(json.toString());
						dialog.dismiss();
						// USER is replaced only at this point, so a failed user-info request
						// leaves the previous USER in place.
						Constants.USER = Constants.USERTEMP.clone();

						// The email and password are saved locally, which is what initData reads
						// to fill in the username next time.
						Constants.DBUSER.setUserName(Constants.USERTEMP
								.getEmail());
						Constants.DBUSER.setPwd(Constants.USERTEMP.getPwd());
						DBService.getDbService(LoginActivity.this)
								.insertDBUser(Constants.DBUSER);
						// Status 2 is the expired-membership case, also treated as expired in
						// MeetingMenuActivity. The navigation waits until the dialog's listener
						// runs, and matches the other branch except that the HomeActivity intent
						// gets FLAG_ACTIVITY_NEW_TASK.
						if (Constants.USERTEMP.getStatus() == 2)
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Constants.showDialog(LoginActivity.this,
											"您的会员账户已过期，请联系管理员进行付费，电话：12345678901",
											new Constants.IDialogListen() {
												@Override
												public void listen() {
													if (type == 0 || type == 2) {
														Intent intent = new Intent(
                                                                LoginActivity.this,
                                                                HomeActivity.class);
                                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                        startActivity(intent);
                                                        overridePendingTransition(R.anim.in_from_right,
                                                                R.anim.out_to_left);
													} else if (type == 1) {
                                                        Intent data = getIntent();
                                                        data.putExtra(RETURNVALUE, "OK");
                                                        setResult(REQUESTCODE,
                                                                data);
                                                        overridePendingTransition(R.anim.in_from_right,
                                                                R.anim.out_to_right);
													}

													Constants.ISLOGINSTATUS = true;
													finish();
												}
											});
								}
							});
						else {
							if (type == 0 || type == 2) {
								Intent intent = new Intent(
										LoginActivity.this, HomeActivity.class);
								startActivity(intent);
								overridePendingTransition(R.anim.in_from_right,
										R.anim.out_to_left);
							} else if (type == 1) {
								// Mode 1 puts RETURNVALUE="OK" into this activity's own starting
								// intent and hands it back with REQUESTCODE as the result code.
								Intent data = getIntent();
								data.putExtra(RETURNVALUE, "OK");
								setResult(REQUESTCODE, data);
								overridePendingTransition(R.anim.in_from_right,
										R.anim.out_to_right);
							}

							// Runs for every type. A type other than 0, 1 or 2 skips navigation
							// and only closes the screen.
							Constants.ISLOGINSTATUS = true;
							finish();
						}
					} catch (final JException e) {
						dialog.dismiss();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Constants.showDialog(LoginActivity.this, "异常："
										+ e.getMessage());
							}
						});

					}
				} catch (JSONException e1) {
				}
			}
		}.start();
	}

}
