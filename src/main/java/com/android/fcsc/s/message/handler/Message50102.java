/*
 * Turns a drawer request into one of four Handler message codes and replies success at once,
 * before the main thread has acted on it.
 */
package com.android.fcsc.s.message.handler;

import android.content.Context;
import android.os.Handler;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

import org.json.JSONObject;

/**
 * 打开或关闭侧边栏
 * 50102
 */
public class Message50102 implements IMessageHandler {

    private Handler mHandler;

    public Message50102(Handler handler) {
        this.mHandler = handler;
    }

    // Fields: "direction" "left" or "right" (drawer side), "flag" "1" open or "0" close.
    @Override
    public String handlerMessage(Context context, AppMessage message) {
        JSONObject msgContent = message.getContent();
        String direction = msgContent.optString("direction");
        String flag = msgContent.optString("flag");
        // Direction is checked first, so a message missing both fields gets -5010201.
        if (direction.isEmpty()) {
            return MessageManager.getInstance(context).buildMessageReturn(-5010201, "侧边栏方向不能为空", null);
        } else if (flag.isEmpty()) {
            return MessageManager.getInstance(context).buildMessageReturn(-5010202, "开关标志不能为空", null);
        }
        // Any flag other than "1", such as "0" or "yes", counts as close.
        boolean open = "1".equals(flag);
        // 1001 close left, 1002 open left, 1003 open right, 1004 close right.
        if ("right".equals(direction)) {
            mHandler.sendEmptyMessage(open ? 1003 : 1004);
        } else {
            // Any direction other than "right", typos included, is treated as left.
            mHandler.sendEmptyMessage(open ? 1002 : 1001);
        }
        return MessageManager.getInstance(context).buildMessageReturn(1, null, null);
    }
}
