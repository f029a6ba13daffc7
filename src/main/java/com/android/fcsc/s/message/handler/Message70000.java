/*
 * Forwards a title bar request to the UI. The message content is sent unchanged to the Handler
 * given at construction, as an android.os.Message with what set to 70000 and the JSONObject as
 * obj. Code 1 is returned once the message is queued, before the Handler has run.
 */
package com.android.fcsc.s.message.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.fcsc.s.IConstant;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

import org.json.JSONObject;

/**
 * 设置标题栏
 *
 */
public class Message70000 implements IMessageHandler , IConstant
{
    private Handler mHandler;

    public Message70000(Handler handler)
    {
        // Must be non-null, because dealTitleBar sends to it without a check.
        mHandler = handler;
    }

    @Override
    public String handlerMessage(Context context , AppMessage appMessage)
    {
        JSONObject msgContent = appMessage.getContent();
        dealTitleBar(msgContent);
        MessageManager mm = MessageManager.getInstance(context);
        return mm.buildMessageReturn(1,null,null);
    }

    private void dealTitleBar(JSONObject contentData)
    {
        Message msg = new Message();
        msg.what = 70000;
        msg.obj = contentData;
        mHandler.sendMessage(msg);
    }
}
