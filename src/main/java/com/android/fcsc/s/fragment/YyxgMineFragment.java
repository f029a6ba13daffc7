/*
 * Shows a web page inside the app's web view fragment, with a header that keeps only its title. On
 * activity creation it picks the layer type by Android version and loads one of two addresses,
 * chosen by TKApplication.mbUrlZip. On API 19 it also sends message 2007 to mHandler on every
 * layout change of the root view. On resume it reloads the page once when the global
 * TKApplication.bDycyCommunityReload flag is set. Messages from the web module pass straight to
 * the H5 page; incoming messages are only logged.
 */
package com.android.fcsc.s.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.fcsc.s.IConstant;
import com.android.fcsc.s.LogUtil;
import com.android.fcsc.s.R;
import com.android.fcsc.s.TKApplication;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.module.IWebModule;
import com.android.thinkive.framework.theme.ThemeManager;
import com.android.thinkive.framework.view.BaseWebViewLinearlayout;

import org.json.JSONException;
import org.json.JSONObject;

public class YyxgMineFragment extends DycyBaseWebFragment implements IWebModule,IConstant
{
	/**
	 * Relative page path, loaded when TKApplication.mbUrlZip is true; assert_url below is loaded
	 * when it is false.
	 */
	public static final String url = "www/m/dycycommunity/index.html";
	
	public static final String assert_url = "https://www.portal.example/m/mine/index.html";
	
	protected final String TAG = getClass().getSimpleName();
	
	/**
	 * A constant true, so every if (Debug) logging block in this class runs.
	 */
	protected final boolean Debug = true;
	
	/**
	 * Set in onCreateView by casting the inflated root view, and read by the layout listener added
	 * in onActivityCreated, which Android calls after onCreateView.
	 */
	private BaseWebViewLinearlayout mRootLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setDisableWebViewCache(false);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// Hides the menu, avatar, back and message icons, leaving only the title, which is set to
		// R.string.item5.
		mImageViewHeadMenu.setVisibility(View.GONE);
		mImageViewHead.setVisibility(View.GONE);
		mImageViewBack.setVisibility(View.GONE);
		mTextViewTitle.setVisibility(View.VISIBLE);
		mTextViewTitle.setText(R.string.item5);
		mImageViewMessage.setVisibility(View.GONE);
		mImageViewMessageHint.setVisibility(View.GONE);
		
		// The cast needs the view returned by super.onCreateView to be a BaseWebViewLinearlayout,
		// or it throws ClassCastException.
		mRootLayout = (BaseWebViewLinearlayout)view;
		return view;
	}
	
	@Override
	public String returnWebViewName()
	{
		return "mine";
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		// API 19 and newer draw the web view with a hardware layer; older versions use a software
		// layer.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT)
		{
			getWebView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
		else
		{
			getWebView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		
		if (TKApplication.mbUrlZip)
		{
			loadUrl(url);
		}
		else
		{
			loadUrl(assert_url);
		}
		getWebView().reload();
		
		// The listener logs the old and new bounds on each layout pass, then does more work only
		// on API 19.
		mRootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
		{
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
			{
				if (Debug)
				{
					LogUtil.i(TAG, "onLayoutChange--->left:" + left);
					LogUtil.i(TAG, "onLayoutChange--->top:" + top);
					LogUtil.i(TAG, "onLayoutChange--->right:" + right);
					LogUtil.i(TAG, "onLayoutChange--->bottom:" + bottom);
					
					LogUtil.i(TAG, "onLayoutChange--->oldLeft:" + oldLeft);
					LogUtil.i(TAG, "onLayoutChange--->oldTop:" + oldTop);
					LogUtil.i(TAG, "onLayoutChange--->oldRight:" + oldRight);
					
					LogUtil.i(TAG, "onLayoutChange--->oldBottom:" + oldBottom);
				}
				
				// Equality, not >=, so this branch runs on API 19 alone, not on later versions.
				if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.KITKAT)
				{
					mRootLayout.invalidate();

					DisplayMetrics dm = new DisplayMetrics();
					((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
					
					// mContext must be an Activity here, or the cast throws ClassCastException.
					int softmode = ((Activity) mContext).getWindow().getAttributes().softInputMode;
					
					LogUtil.i(TAG, "onLayoutChange--->softmode:" + softmode);
					
					// Message what 2007 carries an empty JSONObject; whatever handles mHandler
					// decides how to react to it.
					Message msg = new Message();
					JSONObject jsonObject = new JSONObject();
					msg.what = 2007;
					msg.obj = jsonObject;
					mHandler.sendMessage(msg);
				}
			}
		});
		getWebView().reload();
		Log.e("DycyCommunityFragment", "onActivityCreated");
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		if (ThemeManager.getInstance(getActivity()).getThemeBean() != null)
		{
			ThemeManager.getInstance(getActivity()).getThemeBean().getStyleColor();
		}
		// The flag is cleared before reloading, so a single request produces one reload, not one
		// on every later resume.
		if (TKApplication.bDycyCommunityReload)
		{
			TKApplication.bDycyCommunityReload = false;
			if (TKApplication.mbUrlZip)
			{
				reloadUrl(url);
			}
			else
			{
				reloadUrl(assert_url);
			}
		}
		
		getWebView().reload();
		Log.e("DycyCommunityFragment", "onResume");
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Every saved state carries loadurl = 1, the marker that onViewStateRestored checks.
		outState.putInt("loadurl", 1);
	}
	
	@Override
	public void onViewStateRestored(Bundle savedInstanceState)
	{
		super.onViewStateRestored(savedInstanceState);
		// A restored instance loads its page again, chosen by mbUrlZip.
		if (savedInstanceState != null && savedInstanceState.getInt("loadurl") == 1)
		{
			loadUrl(TKApplication.mbUrlZip ? url : assert_url);
		}
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		Log.e("DycyCommunityFragment", "onStop");
	}
	
	/**
	 * Wraps the theme as {"theme": theme} in message 50104 for the H5 page; a JSONException is
	 * only printed, and the message is still sent.
	 */
	private void sendMessage50104(String theme)
	{
		JSONObject param = new JSONObject();
		try
		{
			param.put("theme", theme);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		AppMessage appMessage = new AppMessage(50104, param);
		sendMessageToH5(appMessage);
	}
	
	/**
	 * Forwards the web module's message to the H5 page unchanged.
	 */
	@Override
	public void sendMessageByWebModule(AppMessage appMessage)
	{
		if (Debug)
		{
			LogUtil.i(TAG, "sendMessageByWebModule--->appMessage:" + appMessage.getContent());
		}
		sendMessageToH5(appMessage);
	}
	
	/**
	 * Only logs the message id and returns null for every message.
	 */
	@Override
	public String onMessageReceive(AppMessage appMessage)
	{
		int msgId = appMessage.getMsgId();
		
		if (Debug)
		{
			LogUtil.i(TAG, "onMessageReceive--->msgId:" + msgId);
		}
		
		return null;
	}
}
