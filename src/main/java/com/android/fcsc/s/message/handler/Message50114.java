/*
 * Finishes the activity passed as context and replies success. The cast requires an Activity
 * context; any other context throws ClassCastException.
 */
package com.android.fcsc.s.message.handler;

import android.app.Activity;
import android.content.Context;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

/**
 * 关闭当前页面
 * 50114
 */
public class Message50114 implements IMessageHandler {

    @Override
    public String handlerMessage(Context context, AppMessage message) {
        ((Activity) context).finish();
        return MessageManager.getInstance(context).buildMessageReturn(1, null, null);
    }
}
