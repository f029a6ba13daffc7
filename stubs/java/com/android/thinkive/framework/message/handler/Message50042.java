// Stand-in for the thinkive H5 framework library, which no registry serves: message 50042 stores {key, value} at once.
package com.android.thinkive.framework.message.handler;

import android.content.Context;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.storage.DatabaseStorage;

import org.json.JSONObject;

public class Message50042 implements IMessageHandler {
    @Override
    public String handlerMessage(Context context, AppMessage appMessage) {
        JSONObject content = appMessage.getContent();
        new DatabaseStorage(context).saveData(content.optString("key"), content.optString("value"));
        return MessageManager.getInstance(context).buildMessageReturn(1, null, null);
    }
}
