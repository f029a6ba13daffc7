/*
 * Starts a WeChat SDK payment from an H5 message: it creates and registers an IWXAPI, copies the
 * payment fields from the content into a PayReq, saves buytype under "WECHATPAY" in
 * IConstant.h5Args for the later result, sends the request and returns code 1 without waiting for
 * the outcome.
 */
package com.android.fcsc.s.message.handler;

import android.content.Context;
import android.util.Log;

import com.android.fcsc.s.IConstant;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调用微信支付
 * <p>
 * 90002
 */
public class Message90002 implements IMessageHandler {

    private Context mContext;
    private IWXAPI api;
    /**
     * One object per handler instance, so each call overwrites buytype in the same object stored
     * under WECHATPAY.
     */
    private JSONObject resultParams=new JSONObject();

    @Override
    public String handlerMessage(Context context, AppMessage message) {
        mContext = context;
        api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
        //注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");

        JSONObject msgContent = message.getContent();
        PayReq req = new PayReq();
        req.appId = msgContent.optString("appid");
        req.partnerId = msgContent.optString("partnerid");
        req.prepayId = msgContent.optString("prepayid");
        req.nonceStr = msgContent.optString("noncestr");
        req.timeStamp = msgContent.optString("timestamp");
        req.packageValue = msgContent.optString("package");
        req.sign = msgContent.optString("sign");
         //保存待返回给H5的参数
       try {
    	   resultParams.put("buytype",msgContent.optString("buytype"));
    	   IConstant.h5Args.put("WECHATPAY", resultParams);
       } catch (JSONException e) {
		e.printStackTrace();
       }
        // h5Args is filled first, so the WECHATPAY entry is in place before sendReq starts the
        // payment.
        api.sendReq(req);
        Log.e("MULL",req.toString());
        return MessageManager.getInstance(context).buildMessageReturn(1, null, null);
    }
}
