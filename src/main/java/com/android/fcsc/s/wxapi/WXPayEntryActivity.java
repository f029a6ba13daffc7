/*
 * Takes the WeChat payment result intent, hands it to a new Message90004 as the response handler,
 * then finishes at once so nothing stays on screen.
 */
package com.android.fcsc.s.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.android.fcsc.s.message.handler.Message90004;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调：把 WeChat 交回的结果交给 Message90004.onResp，然后关闭
 */
public class WXPayEntryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same app id Message90002 registers with.
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").handleIntent(getIntent(), new Message90004());
        finish();
    }
}
