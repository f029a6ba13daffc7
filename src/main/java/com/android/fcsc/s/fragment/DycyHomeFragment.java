/*
 * Shows the home web page in the base fragment's WebView, with the menu, head image, title and
 * message icons visible in the header. Unless sign_status is "-1", the cached head.jpg in the
 * private cache directory is decoded on a worker thread and set on the UI thread through mHandler.
 * Each resume reads two shared entries in TKApplication.hashMapValue: a head-changed flag that
 * repaints the image, and a message count posted to mHandler as message 70017. The WebView is then
 * reloaded. The page source follows TKApplication.mbUrlZip, and a saved-state marker makes the
 * page load again after the fragment is recreated.
 */
package com.android.fcsc.s.fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.fcsc.s.DycyUtil;
import com.android.fcsc.s.IConstant;
import com.android.fcsc.s.LogUtil;
import com.android.fcsc.s.R;
import com.android.fcsc.s.TKApplication;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.module.IWebModule;
import com.android.thinkive.framework.storage.DatabaseStorage;
import com.android.thinkive.framework.theme.ThemeManager;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class DycyHomeFragment extends DycyBaseWebFragment
		implements IWebModule, IConstant {
	protected final String TAG = getClass().getSimpleName();
	protected final boolean Debug = true;
	public static final String url = "www/m/dycyhome/index.html";
	public static final String assert_url = "https://www.shop.example/m/home/index.html";
	private ProgressDialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setDisableWebViewCache(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		mImageViewHeadMenu.setVisibility(View.VISIBLE);
		mImageViewHead.setVisibility(View.VISIBLE);
		DatabaseStorage storage = new DatabaseStorage(getActivity());
		String sign_status = storage.loadData("sign_status");
		// A missing sign_status (null) is treated like any value other than "-1", so the head
		// image is loaded; "-1" disables pull-to-refresh and skips the image.
		if (sign_status != null) {
			if (sign_status.equals("-1")) {
				mRefreshScrollView.setEnabled(false);
			} else {
				// load the cached head image off the UI thread
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						String photoPath;
						photoPath = DycyUtil.getSDCardPrivateCacheDir(
								getActivity()) + File.separator + "head.jpg";
						final Bitmap bitmap = DycyUtil.loadBitmapFromSDCard(
								photoPath);
						LogUtil.i(TAG, "onCreate--->bitmap:" + bitmap);
						if (bitmap != null) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									mImageViewHead.setImageBitmap(bitmap);
								}
							});
						}
					}
				});
				thread.start();
			}
		} else {
			// This is the same image load as above, for the case where no sign_status has been
			// stored.
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					String photoPath;
					photoPath = DycyUtil.getSDCardPrivateCacheDir(getActivity())
							+ File.separator + "head.jpg";
					final Bitmap bitmap = DycyUtil.loadBitmapFromSDCard(
							photoPath);
					LogUtil.i(TAG, "onCreate--->bitmap:" + bitmap);
					if (bitmap != null) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mImageViewHead.setImageBitmap(bitmap);
							}
						});
					}

				}
			});
			thread.start();
		}
		mImageViewBack.setVisibility(View.GONE);

		mTextViewTitle.setVisibility(View.VISIBLE);
		mTextViewTitle.setText(R.string.item1);
		mImageViewMessage.setVisibility(View.VISIBLE);
		mImageViewMessageHint.setVisibility(View.INVISIBLE);

		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setTitle("正在加载,请稍候......");
		return view;

	}

	@Override
	public String returnWebViewName() {
		return "home";
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		Log.e(TAG, "onActivityCreated");

		super.onActivityCreated(savedInstanceState);
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			// 4.4 and later: hardware layer
			getWebView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else {
			// before 4.4: software layer
			getWebView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		if (TKApplication.mbUrlZip) {
			loadUrl(url);
		} else {
			loadUrl(assert_url);
		}
		// reload follows loadUrl right away, and onResume reloads once more, so the first display
		// loads the page more than once.
		getWebView().reload();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (ThemeManager.getInstance(getActivity())
				.getThemeBean() != null) {
			String styleColor = ThemeManager.getInstance(getActivity())
					.getThemeBean().getStyleColor();
		}
		// The value is cast to boolean and reset to false after every check, so a change repaints
		// the head image on one resume only. Unlike the load in onCreateView, this decode runs on
		// the UI thread.
		if ( TKApplication.hashMapValue.containsKey("bHomeHeadChange") ){
			boolean bHeadChange =(boolean)TKApplication.hashMapValue.get("bHomeHeadChange");
			if( bHeadChange ){				
				String sHeaderFile = DycyUtil.getSDCardPrivateCacheDir(mContext)+File.separator+"head.jpg";
				final Bitmap bitmap = DycyUtil.loadBitmapFromSDCard(sHeaderFile);
                if ( bitmap != null ){
                        mImageViewHead.setImageBitmap(bitmap);
                }							
			}
			 TKApplication.hashMapValue.put("bHomeHeadChange", false);
		}
		// The count is wrapped as {"messageCount": count} in message 70017 for mHandler. The entry
		// is then set to "" rather than removed, so containsKey stays true and later resumes post
		// an empty count.
		if( TKApplication.hashMapValue.containsKey("messageCount")){
			String messageCount =(String)TKApplication.hashMapValue.get("messageCount");
			Message msg = new Message();
			msg.what = 70017;
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("messageCount", messageCount);
			} catch (Exception e) {
				e.printStackTrace();
			}
			msg.obj = jsonObject;
			mHandler.sendMessage(msg);
			TKApplication.hashMapValue.put("messageCount", "");
		}
		// Reloading on every resume refreshes the page each time the fragment comes back to the
		// front.
		getWebView().reload();				
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// onViewStateRestored reads this marker back to load the page again after recreation.
		savedInstanceState.putInt("loadurl", 1);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (savedInstanceState != null) {
			// A null bundle on first creation, or a missing key that getInt reads as 0, skips the
			// reload.
			if (savedInstanceState.getInt("loadurl") == 1) {
				loadUrl(TKApplication.mbUrlZip ? url : assert_url);
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	private void sendMessage50104(String theme) {
		JSONObject params = new JSONObject();
		try {
			params.put("theme", theme);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AppMessage appMessage = new AppMessage(50104, params);
		sendMessageToH5(appMessage);
	}

	@Override
	public void sendMessageByWebModule(AppMessage appMessage) {
		LogUtil.i(TAG,
				"sendMessageByWebModule--->appMessage:"
						+ appMessage.getContent());
		sendMessageToH5(appMessage);
	}

	@Override
	public String onMessageReceive(AppMessage appMessage) {
		int msgId = appMessage.getMsgId();
		LogUtil.i(TAG, "onMessageReceive--->msgId:" + msgId);
		return null;
	}

}
