/*
 * Runs one gesture-lock operation chosen by the request's flag: "0" cancels the lock, "1" sets
 * one, "2" modifies it. handlerMessage gives the GestureLockManager the account and user image,
 * starts the operation with this instance's listener, and returns code 1 at once. Any other flag,
 * or none, starts nothing but still returns 1. Outcomes come back through the listener as 50265,
 * with result "0" or "-1" and the original flag echoed, and link taps come back as 50262.
 */
package com.android.fcsc.s.message.handler;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.util.Log;
import com.android.thinkive.framework.util.PreferencesUtil;
import com.android.thinkive.gesturelock.GestureLockManager;
import com.android.thinkive.gesturelock.GestureLockManager.GestureListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 以api的方式启动图形密码界面
 *
 */
public class Message50264 implements IMessageHandler
{
    /**
     * Kept from the request so that each later callback can echo the operation it belongs to.
     */
    private String mFlag;

    private String mAccountName;
    private String mStyle;
    private String mUserImage;

    private WebView mWebView;

    private GestureListener listener = new GestureListener()
    {
        @Override
        public void onVerifySucceed()
        {
            
        }

        // For example, a failed verification during a cancel request sends result "-1" with flag
        // "0".
        @Override
        public void onVerifyFailed()
        {
            sendMessage50265("-1" , mFlag);
        }

        // Only a successful modify is reported; when set is false, nothing is sent.
        @Override
        public void onModifyGestureLock(boolean set)
        {
            if (set)
            {
                sendMessage50265("0" , mFlag);
            }
        }

        @Override
        public void onClickUseOtherAccount()
        {
            sendMessage50262("1");
        }

        @Override
        public void onClickForgetPassword()
        {
            sendMessage50262("0");
        }

        // Only a successful cancel is reported; a failed one sends nothing.
        @Override
        public void onCancelGestureLock(boolean success)
        {
            if (success)
            {
                sendMessage50265("0" , mFlag);
            }
        }

        @Override
        public void setPatternLockSucceed()
        {
            sendMessage50265("0" , mFlag);
        }

        @Override
        public void setPatternLockFailed()
        {
            sendMessage50265("-1" , mFlag);
        }
    };

    @Override
    public String handlerMessage(Context context , AppMessage appMessage)
    {
        JSONObject msgContent = appMessage.getContent();
        mWebView = appMessage.getWebView();

        mFlag = msgContent.optString("flag");
        mAccountName = msgContent.optString("account");
        mStyle = msgContent.optString("style");
        mUserImage = msgContent.optString("userImage");

        GestureLockManager manager = GestureLockManager.getInstance(context);
        manager.setAccountName(mAccountName);

        // The account is also saved in preferences, even when it is empty.
        PreferencesUtil.putString(context , "account" , mAccountName);

        manager.setUserImage(mUserImage);

        // Only the exact strings "0", "1" and "2" match, so a value such as " 1" starts nothing.
        if (!TextUtils.isEmpty(mFlag))
        {
            if ("0".equals(mFlag))
            {
                manager.cancelGestureLock(listener);
            }
            else if ("1".equals(mFlag))
            {
                manager.setGestureLock(listener);
            }
            else if ("2".equals(mFlag))
            {
                manager.modifyGestureLock(listener);
            }
        }

        MessageManager mm = MessageManager.getInstance(context);
        return mm.buildMessageReturn(1 , null , null);
    }

    /**
     * Adds the message id as funcNo and injects the JSON through javascript:callMessage; without a
     * WebView the message is only logged.
     */
    private void sendMessageToH5(AppMessage appMsg)
    {
        if (mWebView == null)
        {
            Log.e("gesture webview is null !!! don't send message!");
            return;
        }
        else
        {
            JSONObject jo = appMsg.getContent();
            if (jo != null)
            {
                try
                {
                    jo.put("funcNo" , appMsg.getMsgId());
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }

                mWebView.loadUrl("javascript:callMessage(" + jo.toString() + ")");
            }
        }
    }

    private void sendMessage50265(String result , String flag)
    {
        Log.e("send 50265 result = " + result + " flag = " + flag);

        JSONObject jo = new JSONObject();
        try
        {
            jo.put("result" , result);
            jo.put("flag" , flag); // 传回原操作状态
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        AppMessage appMsg = new AppMessage(50265 , jo);
        sendMessageToH5(appMsg);
    }

    private void sendMessage50262(String type)
    {
        Log.e("send 50262 type = " + type);

        JSONObject jo = new JSONObject();
        try
        {
            jo.put("type" , type);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        AppMessage appMsg = new AppMessage(50262 , jo);
        sendMessageToH5(appMsg);
    }
}
