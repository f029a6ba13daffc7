/*
 * Handles message 80001 from a gesture-password H5 page: it saves the target arguments in
 * IConstant.h5Args under "80001" and finishes the hosting DycyBaseWebActivity when the context is
 * one, returning code 1. sendMessage80001 and sendMessageToH5 push a message back into the page as
 * a callMessage JavaScript call on the WebView kept from the last handled message.
 */
package com.android.fcsc.s.message.handler;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.android.fcsc.s.IConstant;
import com.android.fcsc.s.activity.DycyBaseWebActivity;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手势密码跳转H5界面
 * 80001
 */
public class Message80001 implements IMessageHandler{
    private Context mContext;
    private WebView mWebView;
   
    @Override
    public String handlerMessage(Context context, AppMessage message) {
        mContext = context;
        mWebView = message.getWebView();

        JSONObject msgContent = message.getContent();
        String rightType = msgContent.optString("rightType");
        String rightFunctionArg = msgContent.optString("rightFunctionArg");
        String moduleName = msgContent.optString("moduleName");
        // Only shoppingCart is recorded, under the key "modleNmame" as spelled; other module names
        // leave that entry unchanged.
        if("shoppingCart".equals(moduleName)){
        	IConstant.h5Args.put("modleNmame", moduleName);
        }
        JSONObject params=new JSONObject();
        try {
        	if (!TextUtils.isEmpty(rightFunctionArg)) {
        		  params.put("arg", rightFunctionArg);
			}
        	// Both values share the key "arg", so rightType wins: rightFunctionArg "a" with
        	// rightType "b" gives {"arg":"b"}; if both are empty, params stays {}.
        	if (!TextUtils.isEmpty(rightType)) {
      		  params.put("arg", rightType);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
        //保存H5参数
        IConstant.h5Args.put("80001",params);
        if (mContext instanceof DycyBaseWebActivity) {
        	DycyBaseWebActivity webActivity=(DycyBaseWebActivity)mContext;
        	webActivity.finish();
		}
        return MessageManager.getInstance(context).buildMessageReturn(1, null, null);
    }

    private void sendMessage80001(String rightFunctionNo,String rightFunctionArg){
    	JSONObject params=new JSONObject();
        try {
        	params.put("rightFunctionArg", rightFunctionArg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        // rightFunctionNo must be a decimal integer string, or parseInt throws
        // NumberFormatException.
        AppMessage appMessage = new AppMessage(Integer.parseInt(rightFunctionNo), params);
        sendMessageToH5(appMessage);
    }
    
    private void sendMessageToH5(AppMessage appMessage) {
        if (mWebView == null) {
            Log.e("gesture webview is null !!! don't send message!");
        } else {
            JSONObject params = appMessage.getContent();
            if (params != null) {
                try {
                    params.put("funcNo", appMessage.getMsgId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // For content {"rightFunctionArg":"x"} and ID 50100 this loads
                // javascript:callMessage({"rightFunctionArg":"x","funcNo":50100}).
                mWebView.loadUrl("javascript:" + "callMessage(" + params.toString() + ")");
            }
        }
    }

}
