/*
 * Ignores the message content and returns error code -5027501 to every caller, whatever it sent.
 */
package com.android.fcsc.s.message.handler;

import android.content.Context;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

/**
 * 暂不提供的功能，回复“该功能暂不提供”
 * 50275
 */
public class Message50275 implements IMessageHandler {

    @Override
    public String handlerMessage(Context context, AppMessage message) {
        return MessageManager.getInstance(context).buildMessageReturn(-5027501, "该功能暂不提供", null);
    }
}
