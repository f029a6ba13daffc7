/*
 * Opens the gesture-lock library's screen for drawing a new pattern for an account named by the H5
 * request, and reports success back to the requesting page. handlerMessage gives the
 * GestureLockManager this instance's listener and the account, starts editing, and returns code 1
 * at once; the outcome arrives later through the listener. Only a successful set is reported, as
 * message 50265 with result "0" and flag "1", and every other callback is ignored. Messages reach
 * the page through a javascript:callMessage call on the request's WebView.
 */
package com.android.fcsc.s.message.handler;

import android.content.Context;
import android.webkit.WebView;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.util.Log;
import com.android.thinkive.gesturelock.GestureLockManager;
import com.android.thinkive.gesturelock.GestureLockManager.GestureListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置手势密码，以wabview方式启动
 *
 */
public class Message50260 implements IMessageHandler
{
    private String mAccount;
    private String mStyle;

    private WebView mWebView;

    /**
     * Callbacks with empty bodies send nothing to H5.
     */
    private GestureListener mListener = new GestureListener()
    {

        @Override
        public void onVerifySucceed()
        {
        }

        @Override
        public void onVerifyFailed()
        {
        }

        @Override
        public void onModifyGestureLock(boolean set)
        {
        }

        @Override
        public void onClickUseOtherAccount()
        {
        }

        @Override
        public void onClickForgetPassword()
        {
        }

        @Override
        public void onCancelGestureLock(boolean success)
        {
        }

        @Override
        public void setPatternLockSucceed()
        {
            sendMessage50265("0", "1");
        }

        @Override
        public void setPatternLockFailed()
        {
        }
    };

    @Override
    public String handlerMessage(Context context , AppMessage appMessage)
    {
        JSONObject msgContent = appMessage.getContent();
        mWebView = appMessage.getWebView();

        mStyle = msgContent.optString("style");
        mAccount = msgContent.optString("account");
        GestureLockManager manager = GestureLockManager.getInstance(context);
        // The listener is set before editing starts so that the success callback reaches this
        // instance.
        manager.setGestureListener(mListener);
        manager.setAccountName(mAccount);

        manager.startEditPattenLock();

        MessageManager mm = MessageManager.getInstance(context);
        return mm.buildMessageReturn(1 , null , null);
    }

    private void sendMessage50265(String result , String flag)
    {
        JSONObject jo = new JSONObject();
        try
        {
            jo.put("result" , result);
            jo.put("flag" , flag);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        AppMessage appMsg = new AppMessage(50265 , jo);
        sendMessageToH5(appMsg);
    }

    /**
     * Copies the message id into the content as funcNo, then injects the JSON as a script call,
     * for example {"result":"0","flag":"1","funcNo":50265}. If the request had no WebView, the
     * message is dropped and only logged.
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
}
