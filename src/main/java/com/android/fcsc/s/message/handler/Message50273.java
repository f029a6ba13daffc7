/*
 * Opens the multi-image selector for a server address and a file name given by the page.
 * serverAddr is checked first, then fileName, and each empty value gives its own error code. When
 * both are present, MultiImageSelectorActivity is started for a result and code 1 is returned at
 * once.
 */
package com.android.fcsc.s.message.handler;

import android.content.Context;
import android.content.Intent;

import com.android.fcsc.s.activity.MainActivity;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.viewlibrary.imageselector.MultiImageSelectorActivity;

import org.json.JSONObject;

/**
 * 打开图片选择界面
 */
public class Message50273 implements IMessageHandler {

    MainActivity mMainActivity;

    @Override
    public String handlerMessage(Context context, AppMessage appMessage) {
        String message = "";
        // The context must be a MainActivity; any other Context throws ClassCastException here,
        // before any field is checked.
        mMainActivity = (MainActivity) context;
        JSONObject msgContent = appMessage.getContent();
        String serverAddr = msgContent.optString("serverAddr");
        String fileName = msgContent.optString("fileName");

        if (serverAddr.isEmpty()) {
            message = MessageManager.getInstance(context).buildMessageReturn(-5027301, "服务器地址不能为空", null);
        } else if (fileName.isEmpty()) {
            message = MessageManager.getInstance(context).buildMessageReturn(-5027302, "文件标示不能为空", null);
        } else {
            Intent intent = new Intent(mMainActivity, MultiImageSelectorActivity.class);
            intent.putExtra("serverAddr", serverAddr);
            intent.putExtra("fileName", fileName);
            // The result is delivered to MainActivity's onActivityResult with request code 4098.
            mMainActivity.startActivityForResult(intent, 4098);
            message = MessageManager.getInstance(mMainActivity).buildMessageReturn(1, null, null);
        }
        return message;
    }
}
