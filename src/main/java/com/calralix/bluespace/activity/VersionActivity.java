/*
 * Version detail screen. When it opens it shows a progress dialog and asks the server for the
 * newest version on a worker thread. If the server's version number is greater than the local one,
 * initData fills in the version name, the size and the HTML release notes, and hides cancel for a
 * required update; otherwise a dialog built by Constants.showDialogFinish reports the current
 * version. Update hands the version to DownloadService and closes the screen; cancel closes it
 * unless the update is required.
 */
package com.calralix.bluespace.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.welsara.framework.activity.BaseActivity;
import com.welsara.framework.activity.IJActivity;
import com.welsara.framework.activity.JException;
import com.calralix.bluespace.Constants;
import com.calralix.bluespace.R;
import com.calralix.bluespace.bean.Version;
import com.calralix.bluespace.service.DownloadService;
import com.calralix.bluespace.util.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionActivity extends BaseActivity implements View.OnClickListener,
		IJActivity {

	private TextView textViewVersion, textViewSize;
	private WebView webView;
	private Button buttonUpdate, buttonCanle;
	private ProgressDialog dialog = null;
	private Version version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_version);
		// The progress dialog is created before checkUpdate, which shows it right away.
		dialog = new ProgressDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		initView();
		addListener();
		// initData is not called here because it reads version, which only checkUpdate fills in.
		checkUpdate();
	}

	/**
	 * Appended after the release notes so that images fit the page width and blockquotes get a
	 * shaded, bordered style.
	 */
	private String imgCSS = "<style>"
			+ "img{max-width:100%;}"
			+ "blockquote {\nbackground: #f9f9f9;\n  border-left: 10px solid #ccc;\n  margin: 1.5em 10px;\n  padding: 0.5em 10px;\n}\nblockquote:before {\n  color: #ccc;\n  content: open-quote;\n  font-size: 4em;\n  line-height: 0.1em;\n  margin-right: 0.25em;\n  vertical-align: -0.4em;\n}\nblockquote p {\n  display: inline;\n}"
			+ "</style>";

	@Override
	public void initView() {
		textViewVersion = (TextView) findViewById(R.id.textViewVersion);
		textViewSize = (TextView) findViewById(R.id.textViewSize);
		webView = (WebView) findViewById(R.id.webView);
		WebSettings settings = webView.getSettings();
		// Scales the WebView's default font size by 1.2 and truncates it to an int, so 16 becomes
		// 19.
		settings.setDefaultFontSize((int) (webView.getSettings()
				.getDefaultFontSize() * 1.2d));
		buttonUpdate = (Button) findViewById(R.id.buttonUpdate);
		buttonCanle = (Button) findViewById(R.id.buttonCanle);
	}

	@Override
	public void initData() {
		// Precondition: version is non-null; checkUpdate calls this only after making that check.
		textViewVersion.setText(version.soft_version);
		// A required update hides cancel, and onClick also ignores cancel in that case.
		if (version.isRequired) {
			buttonCanle.setVisibility(View.INVISIBLE);
		}
		// Release notes are loaded as HTML with Constants.URL as the base, so relative links and
		// images resolve against it; when there are no notes, a placeholder is shown.
		if (version.desc != null) {
			webView.loadDataWithBaseURL(Constants.URL, version.desc + imgCSS,
					"text/html", "utf-8", "");
		} else {
			webView.loadDataWithBaseURL(Constants.URL, "无", "text/html",
					"utf-8", "");
		}
		textViewSize.setText(version.fileSize + "M");
	}

	@Override
	public void addListener() {
		buttonCanle.setOnClickListener(this);
		buttonUpdate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonCanle:
			// Until the check returns, version is null, so cancel closes the screen.
			if (version != null && version.isRequired) {
				return;
			}
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		case R.id.buttonUpdate:
			// Nothing to download until the check has returned a version.
			if (version == null) {
				return;
			}
			Intent intent = new Intent(this, DownloadService.class);
			// DownloadService receives the whole Version object, and the screen closes as soon as
			// the service has been started.
			intent.putExtra("version", version);
			startService(intent);
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;
		default:
			break;
		}
	}

	/**
	 * 检测版本更新
	 */
	private void checkUpdate() {
		dialog.setMessage("正在获取软件版本信息，请稍后···");
		dialog.show();
		new Thread() {
			@Override
			public void run() {
				JSONObject params = new JSONObject();
				try {
					params.put("token",Constants.TOKEN);
					params.put("terminalType",1);
					params.put("userType",4);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					// The result is kept in the field so that onClick and initData can use it.
					version = HttpUtils.checkUpdateRevision(params.toString());
					dialog.dismiss();
					// Same rule as the startup check: the server's integer version must be greater
					// than the versionin resource, otherwise the screen reports that the app is
					// current.
					if (version != null
							&& version.version > Integer
									.parseInt(getResources().getString(
											R.string.versionin))) {
						runOnUiThread(new Runnable() {
							public void run() {
								initData();
							}
						});
					}else {
						//版本已是最新版本
						runOnUiThread(new Runnable() {
							public void run() {
								Constants.showDialogFinish(VersionActivity.this,
										"当前已是最新版本，版本号："+ getResources().getString(R.string.version));
							}
						});
					}
				} catch (final JException e) {
					// On failure version stays unset, so update does nothing and cancel closes the
					// screen.
					dialog.dismiss();
					runOnUiThread(new Runnable() {
						public void run() {
							Constants.showDialog(VersionActivity.this, "异常："+ e.getMessage());
						}
					});
				}
			}
		}.start();
	}
}
