/*
 * Shows the all-goods web page inside the WebView that DycyBaseWebFragment sets up, with only the
 * title visible in the header. The page is the relative url when TKApplication.mbUrlZip is true
 * and assert_url otherwise, both on first creation and after state is restored. On each resume,
 * any arguments stored in h5Args under "70053" or "80001" are pushed to the page once and then
 * removed. Messages from other modules go straight to the page.
 */
package com.android.fcsc.s.fragment;

import android.os.Bundle;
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
import com.android.thinkive.framework.storage.DatabaseStorage;
import com.android.thinkive.framework.theme.ThemeManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DycyCustomerFragment  extends DycyBaseWebFragment implements IWebModule,IConstant{
	protected final String TAG = getClass().getSimpleName();
	protected final boolean Debug = true;
	public static final String  url = "www/m/dycycustomer/index.html";
	public static final String assert_url = "https://www.shop.example/m/allGoods/index.html";	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setDisableWebViewCache(false);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		mImageViewHeadMenu.setVisibility(View.GONE);
        mImageViewHead.setVisibility(View.GONE);
        mImageViewBack.setVisibility(View.GONE);
		mTextViewTitle.setVisibility(View.VISIBLE);
		mTextViewTitle.setText(R.string.item2);
		mImageViewMessage.setVisibility(View.GONE);
		mImageViewMessageHint.setVisibility(View.GONE);
		DatabaseStorage storage = new DatabaseStorage(getActivity());
        // A stored sign_status of "-1" turns off the pull-to-refresh scroll view; any other value
        // leaves it as the base fragment set it.
        String sign_status = storage.loadData("sign_status");
        if(sign_status.equals("-1")){
        	mRefreshScrollView.setEnabled(false);
        }
		return view;
	}

	@Override
	public String returnWebViewName() {
		return "allGoods";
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
		// When mbUrlZip is true the page is the relative "www/m/dycycustomer/index.html",
		// otherwise the full assert_url; onViewStateRestored makes the same choice.
		if(TKApplication.mbUrlZip){
			loadUrl(url);
		}else{
			loadUrl(assert_url);
		}		
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(ThemeManager.getInstance(getActivity()).getThemeBean() != null){
			String styleColor = ThemeManager.getInstance(getActivity()).getThemeBean().getStyleColor();
		}
		Log.e("DycyCustomerFragment", "onResume");
		// Each stored argument is cast to JSONObject, so a value of any other type throws
		// ClassCastException. It is removed after sending, so a value stored once reaches the page
		// on one resume only: for example, "70053" goes out as message 70054 and the next resume
		// sends nothing.
		if ( h5Args.get("70053") != null ){
			AppMessage   appMessage = new AppMessage(70054, (JSONObject)h5Args.get("70053"));
			sendMessageToH5(appMessage);
			h5Args.remove("70053");
		}
		
		if ( h5Args.get("80001") != null ){
			AppMessage   appMessage = new AppMessage(90001, (JSONObject)h5Args.get("80001"));
			sendMessageToH5(appMessage);
			h5Args.remove("80001");
		}

	}
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// The marker lets onViewStateRestored tell a recreated fragment from a new one, so it
		// knows to load the page again.
		savedInstanceState.putInt("loadurl", 1);
		Log.e("DycyCustomerFragment", "onSaveInstanceState");
		
	}
	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		// savedInstanceState is null on first creation, and getInt returns 0 when the key is
		// absent, so only a bundle written by onSaveInstanceState leads to the reload.
		if(savedInstanceState!= null ){
			if(savedInstanceState.getInt("loadurl")==1){
				loadUrl(TKApplication.mbUrlZip ? url : assert_url);
			}
		}
		Log.e("DycyCustomerFragment", "onViewStateRestored");
	}
	@Override
	public void onPause() {
		super.onPause();
		Log.e("DycyCustomerFragment", "onPause");
	}
	@Override
	public void onStop() {
		super.onStop();
		Log.e("DycyCustomerFragment", "onStop");
	}
	private void sendMessage50104(String theme){
		JSONObject params=new JSONObject();
		try {
			params.put("theme",theme);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AppMessage  appMessage = new AppMessage(50104, params);
		sendMessageToH5(appMessage);
	}
	@Override
	public void sendMessageByWebModule(AppMessage appMessage) {
		// Other modules reach the page through this method; the content is logged and the message
		// is sent on unchanged.
		LogUtil.i(TAG, "sendMessageByWebModule--->appMessage:"+appMessage.getContent());
		sendMessageToH5(appMessage);
	}

	@Override
	public String onMessageReceive(AppMessage appMessage) {
		// Incoming messages are only logged, and returning null gives the caller no result for any
		// id.
		int msgId =  appMessage.getMsgId();
        LogUtil.i(TAG, "onMessageReceive--->msgId:" + msgId);
		return null;
	}

}
