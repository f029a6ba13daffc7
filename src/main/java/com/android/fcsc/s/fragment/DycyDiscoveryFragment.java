/*
 * A web tab whose header shows only its title. It loads the packaged page or the network page
 * depending on TKApplication.mbUrlZip. It names itself "newest", the name Message50101 matches
 * when switching tabs, and it passes web-module messages straight to its page.
 */
package com.android.fcsc.s.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.fcsc.s.IConstant;
import com.android.fcsc.s.LogUtil;
import com.android.fcsc.s.R;
import com.android.fcsc.s.TKApplication;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.module.IWebModule;

/**
 * 第三个 Tab 页：最新（发现）页面
 */
public class DycyDiscoveryFragment extends DycyBaseWebFragment implements IWebModule, IConstant {
	protected final String TAG = getClass().getSimpleName();
	public static final String url = "www/m/dycydiscovery/index.html";
	public static final String assert_url = "https://www.mall.example/m/newest/index.html";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setDisableWebViewCache(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The header views are created by super.onCreateView, so they can be adjusted only after
		// it returns.
		mImageViewHeadMenu.setVisibility(View.GONE);
		mImageViewHead.setVisibility(View.GONE);
		mImageViewBack.setVisibility(View.GONE);
		mTextViewTitle.setVisibility(View.VISIBLE);
		mTextViewTitle.setText(R.string.item3);
		mImageViewMessage.setVisibility(View.GONE);
		mImageViewMessageHint.setVisibility(View.GONE);
		return view;
	}

	@Override
	public String returnWebViewName() {
		return "newest";
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loading waits until onActivityCreated, when the view and its WebView already exist.
		if (TKApplication.mbUrlZip) {
			loadUrl(url);
		} else {
			loadUrl(assert_url);
		}
	}

	/**
	 * The message content is logged before it is handed unchanged to the page.
	 */
	@Override
	public void sendMessageByWebModule(AppMessage appMessage) {
		LogUtil.i(TAG, "sendMessageByWebModule--->appMessage:" + appMessage.getContent());
		sendMessageToH5(appMessage);
	}
}
