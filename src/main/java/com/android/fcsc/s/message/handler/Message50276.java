package com.android.fcsc.s.message.handler;

import android.content.Context;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

/**
 * 50276: the code does not tell what it does, so it answers that the function is not offered.
 */
public class Message50276 implements IMessageHandler {

    @Override
    public String handlerMessage(Context context, AppMessage message) {
        return MessageManager.getInstance(context).buildMessageReturn(-5027601, "该功能暂不提供", null);
    }
}
