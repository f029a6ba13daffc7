/*
 * Opens the url extra in a WebView below a title bar, with JavaScript enabled. A plain
 * WebViewClient keeps followed links inside this view. The title extra fills the header, and the
 * back icon, made visible here, finishes the screen.
 */
package com.android.fcsc.s.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.android.fcsc.s.R;

/**
 * 页面功能：在标题栏下显示 url 网页（如启动页广告），状态栏颜色取 statusColor
 */
public class WebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_web_view);
		int color;
		try {
			// parseColor throws when the value is null or malformed, for example "" or "red1". Any
			// RuntimeException falls back to the same default that GuideActivity uses for its
			// status bar.
			color = Color.parseColor(getIntent().getStringExtra("statusColor"));
		} catch (RuntimeException e) {
			color = 0xFF2D3D5F;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(color);
		}
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
		View back = findViewById(R.id.iv_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
