/*
 * Shows the launch screen. onCreate inflates the layout and briefly attaches each web view from
 * WebViewManager's fixed list to the container, then detaches them all again. It then starts a
 * location request and pushes itself onto CoreApplication's activity stack, and onDestroy pops it
 * off. Pressing back finishes the screen and then asks CoreApplication to exit the whole app. Two
 * private helpers each queue four pages for preloading under the same four names, one from local
 * paths and one from remote URLs.
 */
package com.android.fcsc.s.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.FrameLayout;

import com.android.fcsc.s.BaiduLocation;
import com.android.fcsc.s.IConstant;
import com.android.fcsc.s.LogUtil;
import com.android.fcsc.s.R;
import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.WebViewManager;
import com.android.thinkive.framework.view.MyWebView;
import com.baidu.location.LocationClient;

/**
 * 页面功能：启动页
 */
public class LauncherActivity extends FragmentActivity implements IConstant {

	/**
	 * WebView 容器
	 */
	private FrameLayout mContainer;
	/**
	 * 本地配置信息存储，在同一个应用内部数据共享
	 */
	private SharedPreferences preferences;
	/** 是否第一次启动app */
	public static final String IS_FIRST_LAUNCHER = "is_first_launcher";

	/**
	 * Log tag for LogUtil; getClass() makes a subclass log under its own simple name.
	 */
	protected final String TAG = getClass().getSimpleName();

	protected final boolean Debug = true;

	private static final int LAUNCHER_FLAG = 0x1000;

	private static final int LAUNCHER_TIME = 1 * 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws when the
		// content is already set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_launcher);

		// 初始化控件
		mContainer = (FrameLayout) findViewById(R.id.fv_webview_container);
		// 初始化本地存储空间
		preferences = getSharedPreferences("broker_preferences_name", MODE_PRIVATE);

		LogUtil.i(TAG, "onCreate--->FixedWebViewListSize:" + WebViewManager.getInstance().getFixedWebViewList().size());
		// Each fixed web view is attached to this container here, and the loop below detaches
		// every child again.
		for (MyWebView myWebView : WebViewManager.getInstance().getFixedWebViewList()) {
			mContainer.addView(myWebView);			
		}
		// 依次移除所有子视图
		int index = 0;
		// index is never changed, so each pass removes the child at position 0 and the rest shift
		// down. With three children the loop runs three times and ends when getChildCount reaches
		// 0.
		while (index < mContainer.getChildCount()) {
			mContainer.removeViewAt(index);
		}
		// The location client is built with the application context, not this activity.
		BaiduLocation location = new BaiduLocation(new LocationClient(getApplication()));
		// 获取经纬度信息
		location.getLocation(LauncherActivity.this);
		((CoreApplication)getApplication()).pushActivity(getClass().getName(), this);	
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		LogUtil.e("LauncherActivity", "onDestroy");
		super.onDestroy();
		((CoreApplication)getApplication()).popActivity(getClass().getName());
	}
	/**
	 * 当用于点击返回键时钟，退出整个应用
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// 退出整个应用程序
		CoreApplication.getInstance().exit();
	}
	
	private void preLoadUrl() {
		// Each second argument names the preloaded page; preLoadAssertUrl uses the same four names
		// for its remote pages, so the two helpers fill the same slots.
		WebViewManager.getInstance().preLoad("www/m/dycyhome/index.html", "dycyhome", true);
		WebViewManager.getInstance().preLoad("www/m/dycycustomer/index.html", "dycycustomer", true);
		WebViewManager.getInstance().preLoad("www/m/dycydiscovery/index.html", "dycydiscovery", true);
		WebViewManager.getInstance().preLoad("www/m/dycyhome/help.html", "dycycommunity", true);
	}
	
	private void preLoadAssertUrl() {
		// Remote counterparts of the local paths in preLoadUrl, in the same order and under the
		// same names.
		WebViewManager.getInstance().preLoad("https://www.mall.example/m/home/index.html", "dycyhome", true);
		WebViewManager.getInstance().preLoad("https://www.mall.example/m/allGoods/index.html", "dycycustomer", true);
		WebViewManager.getInstance().preLoad("https://www.mall.example/m/newest/index.html", "dycydiscovery", true);
		WebViewManager.getInstance().preLoad("https://www.mall.example/m/shoppingCart/index.html", "dycycommunity", true);
	}

}
