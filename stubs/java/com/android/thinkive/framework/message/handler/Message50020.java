// Stand-in for the thinkive H5 framework library, which no registry serves: message 50020, which nothing in the app describes: it answers that the function is not offered.
package com.android.thinkive.framework.message.handler;

import android.content.Context;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

public class Message50020 implements IMessageHandler {
    @Override
    public String handlerMessage(Context context, AppMessage appMessage) {
        return MessageManager.getInstance(context).buildMessageReturn(-5002001, "暂不支持此功能", null);
    }
}
