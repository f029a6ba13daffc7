// Stand-in for the thinkive H5 framework library, which no registry serves: message 50043 answers [{"value": the stored value}] for {key}.
package com.android.thinkive.framework.message.handler;

import android.content.Context;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.storage.DatabaseStorage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Message50043 implements IMessageHandler {
    @Override
    public String handlerMessage(Context context, AppMessage appMessage) {
        JSONArray results = new JSONArray();
        try {
            String value = new DatabaseStorage(context).loadData(appMessage.getContent().optString("key"));
            results.put(new JSONObject().put("value", value));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return MessageManager.getInstance(context).buildMessageReturn(1, null, results);
    }
}
