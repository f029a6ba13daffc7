/*
 * Checks the url and opens it in WebViewActivity, passing title and statusColor along as string
 * extras.
 */
package com.android.fcsc.s.message.handler;

import android.content.Context;
import android.content.Intent;

import com.android.fcsc.s.activity.WebViewActivity;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

import org.json.JSONObject;

/**
 * 在新页面中打开链接（70023同）
 * 50115
 */
public class Message50115 implements IMessageHandler {

    @Override
    public String handlerMessage(Context context, AppMessage message) {
        JSONObject msgContent = message.getContent();
        String url = msgContent.optString("url");
        // A missing url and an empty url both get -5011501, because optString returns "".
        if (url.isEmpty()) {
            return MessageManager.getInstance(context).buildMessageReturn(-5011501, "链接地址不能为空", null);
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", msgContent.optString("title"));
        // A missing statusColor is sent as an empty string, which WebViewActivity fails to parse,
        // so its default colour applies.
        intent.putExtra("statusColor", msgContent.optString("statusColor"));
        // Success is returned once the activity is started, not when the page has loaded.
        context.startActivity(intent);
        return MessageManager.getInstance(context).buildMessageReturn(1, null, null);
    }
}
