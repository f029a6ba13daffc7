/*
 * Relays whatever message it is registered for to a Handler: each Message it posts has the
 * constructor's id as what and the message content as obj, and handlerMessage returns code 1 once
 * it is queued.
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
 * 通用消息处理类
 */
public class MessageDycyCommon implements IMessageHandler, IConstant {

    private Handler mHandler;
    private int mId;

    /**
     * The id is fixed per instance, so the Handler can tell sources apart only through what.
     */
    public MessageDycyCommon(Handler handler, int id) {
        this.mHandler = handler;
        this.mId = id;
    }

    @Override
    public String handlerMessage(Context context, AppMessage message) {
        JSONObject msgContent = message.getContent();
        dealCommonMessage(msgContent);
        return MessageManager.getInstance(context).buildMessageReturn(1, null, null);
    }

    private void dealCommonMessage(JSONObject msgContent) {
        Message msg = new Message();
        msg.what = mId;
        msg.obj = msgContent;
        mHandler.sendMessage(msg);
    }
}
