/*
 * Opens the QR code screen for the text in "content", shown under the given "title". Both fields
 * are required: if either is missing or empty, no screen opens and the reply is -5027001.
 * Otherwise QRCodeActivity starts with both as extras, and code 1 is returned without waiting for
 * it.
 */
package com.android.fcsc.s.message.handler;

import android.content.Context;
import android.content.Intent;

import com.android.thinkive.codescan.QRCodeActivity;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

import org.json.JSONObject;

/**
 * 展示二维码图片
 *
 */
public class Message50270 implements IMessageHandler
{
    private Context mContext;

    @Override
    public String handlerMessage(Context context , AppMessage appMessage)
    {
        String message = "";
        mContext = context;
        JSONObject msgContent = appMessage.getContent();

        String title = msgContent.optString("title");
        String content = msgContent.optString("content");

        if (content.isEmpty() || title.isEmpty())
        {
            message = MessageManager.getInstance(context).buildMessageReturn(-5027001 , "内容不能为空" , null);
        }
        else
        {
            showQRPicture(content, title);
            message = MessageManager.getInstance(context).buildMessageReturn(1 , null , null);
        }
        return message;
    }

    /**
     * 创建并展示二维码
     *
     * @param content
     * @param title
     */
    private void showQRPicture(String content, String title)
    {
        // Uses the Context stored by handlerMessage, so this must run after that field is set.
        Intent intent = new Intent(mContext , QRCodeActivity.class);
        intent.putExtra("title" , title);
        intent.putExtra("content" , content);
        mContext.startActivity(intent);
    }
}
