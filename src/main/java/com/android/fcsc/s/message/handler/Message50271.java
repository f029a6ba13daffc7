/*
 * Starts the scanning screen from the calling Activity and replies success at once. The reply
 * means only that the scanner opened, not that anything was scanned.
 */
package com.android.fcsc.s.message.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.thinkive.codescan.CaptureActivity;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

/**
 * 扫描二维码，结果（extra "result"）在onActivityResult(4097)中以50272返回
 * 50271
 */
public class Message50271 implements IMessageHandler {

    @Override
    public String handlerMessage(Context context, AppMessage message) {
        ((Activity) context).startActivityForResult(new Intent(context, CaptureActivity.class), 4097);
        return MessageManager.getInstance(context).buildMessageReturn(1, null, null);
    }
}
