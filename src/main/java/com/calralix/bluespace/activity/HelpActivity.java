/*
 * Shows the bundled help page in a WebView with a transparent background and scripts enabled.
 * Links open inside the same view, and the back image closes the screen with a left-to-right
 * slide.
 */
package com.calralix.bluespace.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.welsara.framework.activity.BaseActivity;
import com.welsara.framework.activity.IJActivity;
import com.calralix.bluespace.R;

/**
 * 功能：帮助
 * */
public class HelpActivity extends BaseActivity implements IJActivity, View.OnClickListener{

	/** 整个界面 */
	private WebView webView;
	/** 返回 */
	private ImageView imageViewGoBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		initView();
		initData();
		addListener();
	}
	
	@Override
	public void initView() {
		webView = (WebView)findViewById(R.id.webView);
		imageViewGoBack = (ImageView)findViewById(R.id.imageViewGoBack);
	}

	/**
	 * The settings apply before loadUrl, so the page's first load already uses wide viewport,
	 * overview mode and JavaScript.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initData() {
		webView.setVisibility(View.VISIBLE);
		WebSettings webSettings = webView.getSettings();
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically( true );
		webSettings.setUseWideViewPort(true);
		webSettings.setJavaScriptEnabled(true);//设置脚本是否允许执行
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(true);
		// A fully transparent ARGB colour, so the layout behind the WebView shows through.
		webView.setBackgroundColor(Color.parseColor("#00000000"));
		webView.setFocusable(true);
		webView.requestFocus();
		webView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView wv, String url) {
						// Loading the link into the same view and returning true keeps navigation
						// inside this WebView instead of handing it to another app.
						wv.loadUrl(url);
						return true;
					}
				});
		webView.loadUrl("file:///android_asset/help.html");
	}

	@Override
	public void addListener() {
		imageViewGoBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.imageViewGoBack){
			finish();
			// Slides in the opposite direction to the right-to-left transition used when screens
			// are opened.
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
	}
}
