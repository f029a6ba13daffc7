/*
 * Opens a chat for a uin through an external URL scheme: the uin from the message content is
 * appended to a fixed chat URL and started with ACTION_VIEW, returning code 1; an empty uin
 * returns -1 and launches nothing.
 */
package com.android.fcsc.s.message.handler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.fcsc.s.activity.MainActivity;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

import org.json.JSONObject;

public class Message70046 implements IMessageHandler {

    MainActivity mMainActivity;
    @Override
    public String handlerMessage(Context context, AppMessage message) {
        //调用企业QQ
        JSONObject msgContent = message.getContent();
        //获取uin
        String uin = msgContent.optString("uin");
        //确认有该用户
        if (!uin.isEmpty()) {
            //拼接URL
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + uin;
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return MessageManager.getInstance(context).buildMessageReturn(1, null, null);
        }else {
            // optString gives an empty string when the uin key is absent, so a missing uin ends
            // here too.
            return MessageManager.getInstance(context).buildMessageReturn(-1, null, null);
        }
    }
}
