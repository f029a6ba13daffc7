/*
 * Opens the url from an H5 message with a browsable VIEW intent in a new task, returning code 1;
 * an empty url opens nothing. onResp stores the payment errCode as payResult under "90002" in
 * IConstant.h5Args and adds it as payresult to the "WECHATPAY" entry saved by Message90002.
 */
package com.android.fcsc.s.message.handler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.fcsc.s.IConstant;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付回调
 * <p>
 * 90002
 */
public class Message90004 implements IMessageHandler, IWXAPIEventHandler {

    private Context mContext;
    private IWXAPI api;

    @Override
    public String handlerMessage(Context context, AppMessage message) {
        mContext = context;
        JSONObject msgContent = message.getContent();
        String url = msgContent.optString("url");
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Clearing component and selector, together with CATEGORY_BROWSABLE, keeps the URL
            // from targeting a specific component, so only activities that accept browsable VIEW
            // intents can open it.
            intent.setComponent(null);
            intent.setSelector(null);
            // NEW_TASK lets startActivity work when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return MessageManager.getInstance(context).buildMessageReturn(1, null, null);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        //支付回调值 0表示支付成功，-1表示支付失败， -2表示用户取消支付
    	JSONObject resultParams=new JSONObject();
    	try {
			resultParams.put("payResult",resp.errCode);
			((JSONObject) IConstant.h5Args.get("WECHATPAY")).put("payresult", resp.errCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	// Written after the try block, so "90002" is still stored if a JSONException is caught.
    	IConstant.h5Args.put("90002", resultParams);
    }
}
