// Stand-in for the thinkive H5 framework library, which no registry serves: builds replies and routes messages to the framework's handlers and to modules.
package com.android.thinkive.framework.message;

import android.content.Context;

import com.android.thinkive.framework.message.handler.Message50020;
import com.android.thinkive.framework.message.handler.Message50042;
import com.android.thinkive.framework.message.handler.Message50043;
import com.android.thinkive.framework.module.IModule;
import com.android.thinkive.framework.module.ModuleManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageManager {
    private final Context mContext;

    private MessageManager(Context context) {
        mContext = context;
    }

    public static MessageManager getInstance(Context context) {
        return new MessageManager(context);
    }

    /** The framework's own handler for msgId, or null when the framework does not handle it. */
    public static IMessageHandler getFrameworkHandler(int msgId) {
        switch (msgId) {
            case 50020:
                return new Message50020();
            case 50042:
                return new Message50042();
            case 50043:
                return new Message50043();
            default:
                return null;
        }
    }

    /** {"error_no":errorNo,"error_info":errorInfo or "","results":results or []} as text. */
    public String buildMessageReturn(int errorNo, String errorInfo, JSONArray results) {
        JSONObject reply = new JSONObject();
        try {
            reply.put("error_no", errorNo);
            reply.put("error_info", errorInfo == null ? "" : errorInfo);
            reply.put("results", results == null ? new JSONArray() : results);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return reply.toString();
    }

    /** A framework id runs its handler; else the registered target module gets it; else the web modules. */
    public void sendMessage(AppMessage appMessage) {
        IMessageHandler handler = getFrameworkHandler(appMessage.getMsgId());
        IModule target = ModuleManager.getInstance().getModule(appMessage.getTargetModule());
        if (handler != null) {
            handler.handlerMessage(mContext, appMessage);
        } else if (target != null) {
            target.onMessageReceive(appMessage);
        } else {
            ModuleManager.getInstance().sendMessageByWebModule(appMessage);
        }
    }
}
