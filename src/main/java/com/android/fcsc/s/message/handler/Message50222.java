/*
 * Starts the system contacts picker from the calling Activity and replies success right away,
 * before any contact is chosen. The context must be an Activity for startActivityForResult.
 */
package com.android.fcsc.s.message.handler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

/**
 * 选择一个联系人，结果在onActivityResult(4096)中以50223返回
 * 50222
 */
public class Message50222 implements IMessageHandler {

    @Override
    public String handlerMessage(Context context, AppMessage message) {
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        ((Activity) context).startActivityForResult(intent, 4096);
        return MessageManager.getInstance(context).buildMessageReturn(1, null, null);
    }
}
