package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's API (WeChat pay is billing: this stand-in never pays). sendReq hands the
 * app's .wxapi.WXPayEntryActivity a cancelled result; handleIntent turns such an intent into onResp.
 */
public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    /** False when the intent carries no WeChat result. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
