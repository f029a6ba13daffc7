/*
 * Shows the guide screen with a tinted status bar and a login button. The button opens
 * LoginActivity with page style "1", the button's own text as title, and either the packaged or
 * the network login address depending on TKApplication.mbUrlZip. The static instance lets another
 * screen close this one.
 */
package com.android.fcsc.s.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.android.fcsc.s.R;
import com.android.fcsc.s.TKApplication;

/**
 * 页面功能：引导页（未登录时的入口），登录按钮进入登录页面
 */
public class GuideActivity extends Activity {

	/** 登录成功后由 LoginActivity 关闭 */
	public static GuideActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		// requestWindowFeature has to run before setContentView, or the window throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(0xFF2D3D5F);
		}
		setContentView(R.layout.activity_guide);
		findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
				intent.putExtra("pageStyleId", "1");
				intent.putExtra("title", ((Button) v).getText().toString());
				intent.putExtra("url", TKApplication.mbUrlZip ? LoginActivity.url : LoginActivity.assert_url);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This check keeps an older instance being destroyed from clearing a newer instance's
		// reference.
		if (instance == this) {
			instance = null;
		}
	}
}
