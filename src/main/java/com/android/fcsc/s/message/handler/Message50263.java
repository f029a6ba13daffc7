/*
 * Reports whether an account has a gesture pattern. The account is saved under "account" in
 * preferences and set on the GestureLockManager. The manager's state string is then returned
 * unchanged as [{"flag": state}] with code 1.
 */
package com.android.fcsc.s.message.handler;

import android.content.Context;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.util.PreferencesUtil;
import com.android.thinkive.gesturelock.GestureLockManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:获取手势密码状态
 */
public class Message50263 implements IMessageHandler
{
    @Override
    public String handlerMessage(Context context , AppMessage appMessage)
    {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();

        JSONObject msgContent = appMessage.getContent();
        String account = msgContent.optString("account");

        // Stored even when empty; a missing account gives "" both here and in the manager.
        PreferencesUtil.putString(context , "account" , account);

        GestureLockManager manager = GestureLockManager.getInstance(context);
        manager.setAccountName(account);
        String flag = manager.getPatternLockState(); // 获取图形密码状态
        try
        {
            jsonObject.put("flag" , flag);
            jsonArray.put(jsonObject);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        MessageManager mm = MessageManager.getInstance(context);
        return mm.buildMessageReturn(1 , null , jsonArray);
    }
}
