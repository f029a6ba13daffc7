/*
 * Hosts a web page inside a native title bar and keeps that bar in step with the page as the user
 * moves between pages. onCreate picks the start URL, builds the title bar, records the first
 * page's title on mViewStack and loads the page. Messages from the page arrive through
 * onMessageReceive, which passes them to handler classes; several of those post results back to
 * mHandler on the UI thread. mHandler and onBackPressed push and pop mViewStack, and dealTitleBar
 * redraws the bar from the entry on top.
 */
package com.android.fcsc.s.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.fcsc.s.IConstant;
import com.android.fcsc.s.LogUtil;
import com.android.fcsc.s.R;
import com.android.fcsc.s.TKApplication;
import com.android.fcsc.s.message.handler.Message50114;
import com.android.fcsc.s.message.handler.Message50231;
import com.android.fcsc.s.message.handler.Message70000;
import com.android.fcsc.s.message.handler.MessageDycyCommon;
import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.activity.BaseWebActivity;
import com.android.thinkive.framework.keyboard.KeyboardManager;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.module.IModule;
import com.android.thinkive.framework.module.ModuleManager;

import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends BaseWebActivity implements IModule, IConstant {
	protected final String TAG = getClass().getSimpleName();
	protected final boolean Debug = true;

	private static final int LAUNCHER_FLAG = 0x1000;
	private static final int LAUNCHER_TIME = 1000;

	/**
	 * Local start page, used when TKApplication.mbUrlZip is true; assert_url is the remote page
	 * used otherwise.
	 */
	public final static String url = "www/m/dycyhome/noticeIndex.html";
	public final static String assert_url = "https://www.app.example/m/dycyhome/noticeIndex.html";
	/** 保存回退界面一般是webview */
	protected WebView mWebView = null;

	protected Context mContext;
	private String mUrl;
	protected ImageView mImageViewHeadMenu = null;
	protected ImageView mImageViewHead = null;

	protected ImageView mImageViewBack = null;
	protected TextView mTextViewTitle = null;

	protected ImageView mImageViewMessage = null;
	protected ImageView mImageViewMessageHint = null;
	protected Button mButtonSave = null;
	protected RelativeLayout mRlTitle = null;

	protected View mTitleView = null;

	private DycyOnClickListener mDycyOnClickListener = null;

	/** 保存界面的历史记录, 用来控制onBackPressed按键返回到哪个历史记录界面 */
	private Stack mViewStack = new Stack();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mContext = this;
		mWebView = getWebView();

		LogUtil.i(TAG, "onCreate--->savedInstanceState:" + savedInstanceState);
		try {
			// If the intent has no "url" extra the result is null, so the check below supplies the
			// default as well as the catch.
			mUrl = getIntent().getStringExtra("url");
		} catch (Exception e) {
			if (TKApplication.mbUrlZip) {
				mUrl = url;
			} else {
				mUrl = assert_url;
			}
		}
		if (mUrl == null) {
			mUrl = TKApplication.mbUrlZip ? url : assert_url;
		}
		mTitleView = View.inflate(this, R.layout.home_title_view, null);

		// 头部menu
		mRlTitle = (RelativeLayout) mTitleView.findViewById(R.id.rl_title);
		mImageViewHeadMenu = (ImageView) mTitleView
				.findViewById(R.id.iv_head_menu);
		mImageViewHeadMenu.setVisibility(View.GONE);
		// 头部logo
		mImageViewHead = (ImageView) mTitleView.findViewById(R.id.iv_head);
		mImageViewHead.setVisibility(View.GONE);
		// 头部返回
		mImageViewBack = (ImageView) mTitleView.findViewById(R.id.iv_back);
		mImageViewBack.setVisibility(View.VISIBLE);
		// 头部标题
		mTextViewTitle = (TextView) mTitleView.findViewById(R.id.tv_title);
		// 头部消息
		mImageViewMessage = (ImageView) mTitleView
				.findViewById(R.id.iv_message);
		mImageViewMessage.setVisibility(View.GONE);
		// 头部消息提示符
		mImageViewMessageHint = (ImageView) mTitleView
				.findViewById(R.id.iv_message_hint);
		mImageViewMessageHint.setVisibility(View.GONE);
		// 保存按钮
		mButtonSave = (Button) mTitleView.findViewById(R.id.button_text);
		mButtonSave.setVisibility(View.GONE);

		mTextViewTitle.setText(getString(R.string.message));

		setTitleBar(mTitleView);
		mDycyOnClickListener = new DycyOnClickListener();
		mImageViewHead.setOnClickListener(mDycyOnClickListener);
		mImageViewBack.setOnClickListener(mDycyOnClickListener);
		mImageViewMessage.setOnClickListener(mDycyOnClickListener);
		mButtonSave.setOnClickListener(mDycyOnClickListener);

		// setStatusBarColor needs API 21 or higher and only takes effect once
		// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so both calls stay inside this check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(0xFF2D3D5F);
		}

		// Seeds the stack with the first page, style 1 (back button plus title), so onBackPressed
		// has an entry to pop for it.
		JSONObject titleObject = new JSONObject();
		try {
			titleObject.put("pageStyleId", "1");
			titleObject.put("title", getString(R.string.message));
			titleObject.put("url", mUrl);
			mViewStack.push(titleObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// 加载网页
		loadUrl(mUrl);

		// The name passed here is the one removed in onDestroy; both must stay the same.
		ModuleManager.getInstance().registerModule(this, "MessageActivity");
		((CoreApplication) getApplication()).pushActivity(getClass().getName(),
				this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.i(TAG, "onResume--->:");
		// The flag is cleared before message 70042 is sent, so the page is told at most once for
		// each time the flag is set.
		if (TKApplication.isMbExitApp()) {
			TKApplication.setMbExitApp(false);
			JSONObject param = new JSONObject();
			AppMessage appMessage = new AppMessage(70042, param);
			sendMessageToH5(appMessage);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((CoreApplication) getApplication())
				.popActivity(this.getClass().getName());
		ModuleManager.getInstance().removeModule("MessageActivity");
	}

	/**
	 * 消息推送视图名称
	 * 
	 */
	@Override
	public String returnWebViewName() {
		return "MessageActivity";
	}

	@Override
	public String onMessageReceive(AppMessage appMessage) {
		String str = null;
		int msgId = appMessage.getMsgId();
		LogUtil.i(TAG, "onMessageReceive--->appMessage:"
				+ appMessage.getContent());
		IMessageHandler handler = null;
		switch (msgId) {
		case 50100:
			str = MessageManager.getInstance(this).buildMessageReturn(
					1, null, null);
			break;
		case 50114:
			handler = new Message50114();
			break;
		case 50231:
		    handler = new Message50231(mHandler);
		    break;
		case 70000: {
			handler = new Message70000(mHandler);
			break;
		}
		case 70040: {
			handler = new MessageDycyCommon(mHandler, msgId);
			break;
		}
		}
		if (handler != null) {
			str = handler.handlerMessage(this, appMessage);
		}

		return str;
	}

	@Override
	public void onBackPressed() {
		LogUtil.i(TAG, "onBackPressed--->:");
		if (KeyboardManager.getInstance() != null
				&& KeyboardManager.getInstance().isShowing()) {
			KeyboardManager.getInstance().dismiss();

			LogUtil.i(TAG, "onBackPressed--->close keyboard:");
		} else {
			JSONObject titleObject = null;
			if (!mViewStack.empty()) {
				// 先移除掉当前这一层
				mViewStack.pop();
				if (!mViewStack.empty()) {
					titleObject = (JSONObject) mViewStack.peek();
				}
				if (titleObject != null) {
					// 跳回到上一个页面
					mWebView.stopLoading();
					mWebView.goBack();

					LogUtil.i(TAG, "onBackPressed--->sendMessage50107:");
					dealTitleBar(titleObject);
				} else {
					finish();
				}
			} else {
				finish();
			}
		}
	}
	
	/**
	 * Hides every bar control and the bar itself; dealTitleBar calls this first, then shows only
	 * the controls that the chosen style needs.
	 */
	public void HideTitle() {
		if (mRlTitle != null) {
			// 头部menu
			mImageViewHeadMenu.setVisibility(View.GONE);
			// 头部logo
			mImageViewHead.setVisibility(View.GONE);
			// 头部返回
			mImageViewBack.setVisibility(View.GONE);
			// 头部消息
			mImageViewMessage.setVisibility(View.GONE);
			// 头部消息提示符
			mImageViewMessageHint.setVisibility(View.GONE);
			// 保存按钮
			mButtonSave.setVisibility(View.GONE);
			mRlTitle.setVisibility(View.GONE);
		}
	}

	/**
	 * Does nothing while the bar or param is null. pageStyleId must be an integer string, because
	 * parseInt throws on anything else, including the empty string optString returns for a missing
	 * key. An integer with no case leaves the bar unchanged.
	 */
	public void dealTitleBar(JSONObject param) {
		LogUtil.i(TAG, "dealTitleBar--->param:" + param);
		if (mRlTitle != null && param != null) {
			String pageStyleId = param.optString("pageStyleId");
			String title = param.optString("title");

			switch (Integer.parseInt(pageStyleId)) {
			case -1:
				// 无标题栏
				mRlTitle.setVisibility(View.GONE);
				break;
			case 0:
				// 只有标题
				HideTitle();
				mRlTitle.setVisibility(View.VISIBLE);
				mTextViewTitle.setText(title);
				break;
			case 1:
				// 有返回和标题
				HideTitle();
				mRlTitle.setVisibility(View.VISIBLE);
				mImageViewBack.setVisibility(View.VISIBLE);
				mTextViewTitle.setText(title);
				break;
			case 2:
				// 有菜单、logo、标题和消息提示
				HideTitle();
				mRlTitle.setVisibility(View.VISIBLE);
				// 头部menu
				mImageViewHeadMenu.setVisibility(View.VISIBLE);
				// 头部logo
				mImageViewHead.setVisibility(View.VISIBLE);
				mTextViewTitle.setText(title);
				// 头部消息
				mImageViewMessage.setVisibility(View.VISIBLE);
				// 头部消息提示符
				mImageViewMessageHint.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Turns title-bar taps into mHandler messages. The back button sends 2000, which mHandler
	 * handles by running onBackPressed.
	 */
	private class DycyOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (mImageViewHead == v) {
				mHandler.sendEmptyMessage(2001);
			} else if (mImageViewBack == v) {
				mHandler.sendEmptyMessage(2000);

			} else if (mImageViewMessage == v) {
				mHandler.sendEmptyMessage(2002);

			}
		}
	}

	/**
	 * Created while the activity is built on the main thread, so its messages run on the UI thread
	 * even when posted by message handlers.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LogUtil.i(TAG, "handleMessage--->msg.what:" + msg.what);
			switch (msg.what) {
			case 2000:
				onBackPressed();
				break;
			case 70000:
				// Pushes before redrawing, so the new top of the stack always matches the bar on
				// screen and a later back press restores the previous entry.
				mViewStack.push(msg.obj);
				dealTitleBar((JSONObject) msg.obj);
				break;
			case 70040:
				// Opens a new DycyBaseWebActivity with the page's style, title and URL, instead of
				// adding an entry to this activity's stack.
				JSONObject jsonObj = (JSONObject) msg.obj;
				String pageStyleId = jsonObj.optString("pageStyleId");
				String title = jsonObj.optString("title");
				String url = jsonObj.optString("url");
				LogUtil.i(TAG, "handleMessage--->url:" + url);
				Intent intent = new Intent(mContext, DycyBaseWebActivity.class);
				intent.putExtra("pageStyleId", pageStyleId);
				intent.putExtra("url", url);
				intent.putExtra("title", title);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
}
