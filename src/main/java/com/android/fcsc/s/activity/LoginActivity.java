/*
 * Hosts the login web page under a native title bar. onCreate reads the page style, URL and title
 * from the launch intent. A missing style falls back to "1", and a missing URL falls back to a
 * local or remote login page chosen by TKApplication.mbUrlZip. It then applies the title bar and
 * loads the page. While resumed, the activity is registered with ModuleManager as "LoginActivity",
 * and onMessageReceive turns incoming web messages into handler objects. Some of these handlers
 * get mHandler, whose cases save a head image, store the message count, open LoginActivity2, go
 * back, or move on to MainActivity. onPause removes the registration.
 */
package com.android.fcsc.s.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.fcsc.s.DycyUtil;
import com.android.fcsc.s.IConstant;
import com.android.fcsc.s.LogUtil;
import com.android.fcsc.s.R;
import com.android.fcsc.s.TKApplication;
import com.android.fcsc.s.message.handler.Message50114;
import com.android.fcsc.s.message.handler.Message60010;
import com.android.fcsc.s.message.handler.Message70002;
import com.android.fcsc.s.message.handler.MessageDycyCommon;
import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.activity.BaseWebActivity;
import com.android.thinkive.framework.keyboard.KeyboardManager;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.module.IModule;
import com.android.thinkive.framework.module.ModuleManager;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面功能：登录页面
 */
public class LoginActivity extends BaseWebActivity implements IModule, IConstant {

	protected final String TAG = getClass().getSimpleName();

	protected final boolean Debug = true;

	/**
	 * Handler what code for the jump to MainActivity, kept apart from the message IDs 70002, 70017
	 * and 70040 that the handler also switches on.
	 */
	private static final int LAUNCHER_FLAG = 0x1000;

	/**
	 * Delay in milliseconds for sendEmptyMessageDelayed, so the jump is queued 1 ms later.
	 */
	private static final int LAUNCHER_TIME = 1;
	/**
	 * Login page used when TKApplication.mbUrlZip is true; assert_url is used otherwise.
	 */
	public static final String url = "www/m/dycylogin/loginIndex.html";
	public static final String assert_url = "https://www.mall.example/m/login/index.html";
	/**
	 * Set at the start of onCreate, before initTitleBar inflates with it; it is null until then.
	 */
	protected Context mContext;

	/**
	 * 自定义的头部menu
	 */
	protected ImageView mImageViewHeadMenu = null;
	/**
	 * 自定义的头像
	 */
	protected ImageView mImageViewHead = null;
	/**
	 * 自定义的返回
	 */
	protected ImageView mImageViewBack = null;
	/**
	 * 标题
	 */
	protected TextView mTextViewTitle = null;
	/**
	 * 消息
	 */
	protected ImageView mImageViewMessage = null;
	/**
	 * 消息提示
	 */
	protected ImageView mImageViewMessageHint = null;
	/**
	 * 保存
	 */
	protected Button mButtonSave = null;
	/**
	 * 标题栏布局
	 */
	protected RelativeLayout mRlTitle = null;
	
	protected View mTitleView = null;
	
	/**
	 * Style as a decimal string; dealTitleBar parses it with Integer.parseInt and overwrites it.
	 */
	private String mPageStyleId;
	private String mUrl;
	private String mTitle;
	private String mJumpFlag;
	private String mRefreshEnabled;
	
	/**
	 * 消息处理
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LogUtil.i(TAG, "handleMessage--->msg.what:" + msg.what);
			switch (msg.what) {
			// 跳转到首页
			case LAUNCHER_FLAG:
				startMainActivity();
				break;
			// The base64 decode and the file write run on a background thread, and the jump is
			// queued separately, so MainActivity opens without waiting for the write.
			case 70002:// 保存头像
				JSONObject responseObj = (JSONObject) msg.obj;
				final String sImage = responseObj.optString("base64img");
				Thread thread = new Thread(new Runnable() {
					
					@Override
					public void run() {
						// Target is head.jpg inside the private cache directory that DycyUtil
						// returns for this activity.
						String sdPath = DycyUtil.getSDCardPrivateCacheDir(LoginActivity.this) + File.separator + "head.jpg";
						DycyUtil.decoderBase64File(sdPath, sImage);
					}
				});
				thread.start();
				// 发送延迟消息
				mHandler.sendEmptyMessageDelayed(LAUNCHER_FLAG, LAUNCHER_TIME);
				break;
			case 2000:// 回退
				onBackPressed();
				break;
			case 70017: // 获取消息数量
				JSONObject messageObj = (JSONObject) msg.obj;
				String messageCount = messageObj.optString("messageCount");
				// Stored in the static TKApplication map under messageCount; optString gives an
				// empty string when the key is absent.
				TKApplication.hashMapValue.put("messageCount", messageCount);
				break;
			case 70040:
				JSONObject commonMsgObj = (JSONObject) msg.obj;
				String pageStyleId = commonMsgObj.optString("pageStyleId");
				String title = commonMsgObj.optString("title");
				String url = commonMsgObj.optString("url");
				Intent intent = new Intent(mContext, LoginActivity2.class);
				intent.putExtra("pageStyleId", pageStyleId);
				intent.putExtra("url", url);
				intent.putExtra("title", title);
				// CLEAR_TOP: if a LoginActivity2 is already in the task, the activities above it
				// are closed instead of stacking a new copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		LogUtil.i(TAG, "onCreate--->savedInstanceState:" + savedInstanceState);
		// setStatusBarColor exists only from API 21, and the colour takes effect only with the
		// system-bar drawing flag set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(0xff2d3d5f);
		}
		// 创建标题栏视图
		initTitleBar();

		try {
			// getStringExtra returns null for missing extras rather than throwing, so the checks
			// after this block supply the defaults.
			mPageStyleId = getIntent().getStringExtra("pageStyleId");
			mUrl = getIntent().getStringExtra("url");
			mTitle = getIntent().getStringExtra("title");
			mJumpFlag = getIntent().getStringExtra("jumpFlag");
			mRefreshEnabled  = getIntent().getStringExtra("refreshEnabled");
		} catch (Exception e) {
			if(TKApplication.mbUrlZip) {
				mUrl = url;
			}else {
				mUrl = assert_url;
			}
		}
		// 没有传入时：默认带返回键的标题栏，默认登录页
		if (TextUtils.isEmpty(mPageStyleId)) {
			mPageStyleId = "1";
		}
		// Only null is replaced; an empty URL string is kept and loaded as is.
		if (mUrl == null) {
			mUrl = TKApplication.mbUrlZip ? url : assert_url;
		}
		// Builds the same shape that dealTitleBar reads. If mTitle is null, put drops the key,
		// optString returns "", and the title text is set to "".
		JSONObject obj = new JSONObject();
		try {
			obj.put("pageStyleId", mPageStyleId);
			obj.put("url", mUrl);
			obj.put("title", mTitle);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The title bar is set up before the page starts loading.
		dealTitleBar(obj);
		loadUrl(mUrl);
		((CoreApplication)getApplication()).pushActivity(getClass().getName(), this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 将LoginActivity作为观察者注册给ModuleManager，就可以接收到MessageManager的消息回调了
		ModuleManager.getInstance().registerModule(this, "LoginActivity");
		LogUtil.i(TAG, "onResume--->:");
	}

	@Override
	protected void onPause() {
		super.onPause();
		ModuleManager.getInstance().removeModule("LoginActivity");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.e("LoginActivity", "onDestroy");
		((CoreApplication)getApplication()).popActivity(getClass().getName());
	}
	/**
	 * 返回 WebView 名称
	 * 
	 * @return
	 */
	@Override
	public String returnWebViewName() {
		return "LoginActivity";
	}

	/**
	 * 接收另一个界面回调过来的数据
	 * 
	 * @param appMessage
	 * @return
	 */
	@Override
	public String onMessageReceive(AppMessage appMessage) {
		String msg = null;
		IMessageHandler messageHandler = null;
		// 50100 is answered at once with buildMessageReturn(1, null, null). An unlisted ID leaves
		// messageHandler null, and the method returns null.
		final int msgId = appMessage.getMsgId();
		LogUtil.i(TAG, "onMessageReceive--->appMessage:" + appMessage.getContent());
		switch (msgId) {
		case 50100:
			return MessageManager.getInstance(LoginActivity.this).buildMessageReturn(1, null, null);
		case 60010:
			messageHandler = new Message60010();
			break;
		case 50114:
			messageHandler = new Message50114();
			break;
		case 70002:
			// Handlers given mHandler share the what values 70002, 70017 and 70040 with the cases
			// in handleMessage.
			messageHandler = new Message70002(mHandler);
			break;
		case 70017: // 获取消息数量
		case 70040:
			// 70017 and 70040 share one handler class, which also receives msgId.
			messageHandler = new MessageDycyCommon(mHandler, msgId);
			break;
		}
		if (messageHandler != null) {
			msg = messageHandler.handlerMessage(LoginActivity.this, appMessage);
		}
		return msg;
	}

	/**
	 * 返回键：键盘显示时关闭键盘，否则关闭当前页面
	 */
	@Override
	public void onBackPressed() {
		LogUtil.i(TAG, "onBackPressed--->:");
		// The singleton is null-checked before use. A visible keyboard consumes the first back
		// press, and only the next press finishes the page.
		if (KeyboardManager.getInstance() != null && KeyboardManager.getInstance().isShowing()) {
			KeyboardManager.getInstance().dismiss();
			LogUtil.i(TAG, "onBackPressed--->close keyboard:");
		} else {
			// Calls finish directly rather than super.onBackPressed, so only this page closes.
			finish();
		}
	}
	
	private void initTitleBar() {
		// Inflated without a parent; this method only builds the views and binds the fields.
		mTitleView  = View.inflate(mContext, R.layout.home_title_view, null);
		mRlTitle = (RelativeLayout) mTitleView.findViewById(R.id.rl_title);
		mImageViewHeadMenu = (ImageView) mTitleView.findViewById(R.id.iv_head_menu);
		mImageViewHead  = (ImageView) mTitleView.findViewById(R.id.iv_head);
		mImageViewBack = (ImageView) mTitleView.findViewById(R.id.iv_back);
		mTextViewTitle = (TextView) mTitleView.findViewById(R.id.tv_title);
		mImageViewMessage = (ImageView) mTitleView.findViewById(R.id.iv_message);
		mImageViewMessageHint = (ImageView) mTitleView.findViewById(R.id.iv_message_hint);
		mButtonSave = (Button) mTitleView.findViewById(R.id.button_text);

		// The back arrow goes through onBackPressed, so it also closes an open keyboard first.
		mImageViewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	/**
	 * 处理标题栏
	 * 
	 * @param specialObj
	 */
	public void dealTitleBar(JSONObject specialObj) {
		LogUtil.i(TAG, "dealTitleBar--->param:" + specialObj);
		// Does nothing before initTitleBar has run or when specialObj is null.
		if (mRlTitle != null && specialObj != null) {
			mPageStyleId = specialObj.optString("pageStyleId");
			String title = specialObj.optString("title");
			String messageCount = specialObj.optString("messageCount");
			// Every visible style first calls HideTitle to reset all parts to GONE, then shows its
			// own set. For example, 3 shows back, title and the right button labelled save, while
			// 4 and 5 reuse that button with other labels. Numbers outside -1 to 5 leave the bar
			// unchanged.
			switch (Integer.parseInt(mPageStyleId)) {
			case -1: // 隐藏顶部菜单
				mRlTitle.setVisibility(View.GONE);
				break;
			case 0:// 只有标题
				HideTitle();
				mRlTitle.setVisibility(View.VISIBLE);
				mTextViewTitle.setText(title);
				break;
			case 1: // 有返回键 +标题
				HideTitle();
				mRlTitle.setVisibility(View.VISIBLE);
				mImageViewBack.setVisibility(View.VISIBLE);
				mTextViewTitle.setText(title);
				break;
			case 2:
				HideTitle();
				mRlTitle.setVisibility(View.VISIBLE);
				mImageViewHeadMenu.setVisibility(View.VISIBLE);
				mImageViewHead.setVisibility(View.VISIBLE);
				mTextViewTitle.setText(title);
				mImageViewMessage.setVisibility(View.VISIBLE);
				// The hint shows for any non-empty count, including "0".
				if (TextUtils.isEmpty(messageCount)){
					mImageViewMessageHint.setVisibility(View.INVISIBLE);
				}else {
					mImageViewMessageHint.setVisibility(View.VISIBLE);
				}
				break;
			case 3:
				HideTitle();
				mRlTitle.setVisibility(View.VISIBLE);
				mImageViewBack.setVisibility(View.VISIBLE);
				mTextViewTitle.setText(title);
				mButtonSave.setText(R.string.save);
				mButtonSave.setVisibility(View.VISIBLE);
				break;
			case 4:
				HideTitle();
				mRlTitle.setVisibility(View.VISIBLE);
				mImageViewBack.setVisibility(View.VISIBLE);
				mTextViewTitle.setText(title);
				mButtonSave.setText(R.string.import_contacts);
				mButtonSave.setVisibility(View.VISIBLE);
				break;
			case 5:
				HideTitle();
				mRlTitle.setVisibility(View.VISIBLE);
				mImageViewBack.setVisibility(View.VISIBLE);
				mTextViewTitle.setText(title);
				mButtonSave.setText(R.string.select_all);
				mButtonSave.setVisibility(View.VISIBLE);
				break;

			}
		}
	}
	
	/**
	 * 隐藏标题栏
	 */
	public void HideTitle() {
		// Also hides the bar itself, which is why each style in dealTitleBar sets it visible
		// again.
		if (mRlTitle != null) {
			mImageViewHeadMenu.setVisibility(View.GONE);
			mImageViewHead.setVisibility(View.GONE);
			mImageViewBack.setVisibility(View.GONE);
			mImageViewMessage.setVisibility(View.GONE);
			mImageViewMessageHint.setVisibility(View.GONE);
			mButtonSave.setVisibility(View.GONE);
			// 先隐藏子元素，然后再对父元素设置隐藏
			mRlTitle.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 调度到应用程序首页
	 */
	private void startMainActivity() {
		// Finishing this activity and any GuideActivity instance removes both from the back stack,
		// so back from MainActivity does not return to them.
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		finish();
		if (GuideActivity.instance != null) GuideActivity.instance.finish();
	}

}
