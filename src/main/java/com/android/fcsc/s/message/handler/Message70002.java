/*
 * Relays login callback message 70002 to a Handler: handlerMessage passes the content to
 * dealLoginCallBack, which posts a Message with what 70002 and the JSON as obj, then returns code
 * 1.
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
 * 底层接收消息ID：70002 处理登录回调
 */
public class Message70002 implements IMessageHandler, IConstant {

    //更新view
    private Handler mHandler;

    public Message70002(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public String handlerMessage(Context context, AppMessage message) {
        JSONObject msgContent = message.getContent();
        dealLoginCallBack(msgContent);

        // Code 1 is returned as soon as the Message is queued, before the Handler runs.
        return MessageManager.getInstance(context).buildMessageReturn(1, null, null);
    }


    private void dealLoginCallBack(JSONObject msgContent) {
        Message msg = new Message();
        msg.what = 70002;
        msg.obj = msgContent;
        mHandler.sendMessage(msg);
    }
}
