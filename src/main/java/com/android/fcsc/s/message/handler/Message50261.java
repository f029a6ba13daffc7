/*
 * Opens the gesture-lock verification screen for an account, but only when that account already
 * has a pattern, and relays what the user does there to the requesting page. handlerMessage stores
 * the account and lock time in preferences and configures the GestureLockManager with the account,
 * listener, user image and an optional maximum number of attempts. It starts verification only
 * when the lock state is "1". The listener answers a verification with 50265 (result "0" or "-1",
 * flag "3"). It answers the "use other account" and "forget password" taps with 50262 (type "1" or
 * "0").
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
 * 打开并初始化图形密码界面（Activity启动）
 *
 */
public class Message50261 implements IMessageHandler
{
    private String mSourceModule;//模块名，这是给H5的标识

    private String mAccount;
    private String mStyle;
    private String mUserImage;

    private Context mContext;
    private WebView mWebView;

    private String mErrorNum;
    private String mLockSeconds;

    /**
     * Events with empty bodies send nothing.
     */
    private GestureListener mListener = new GestureListener()
    {
        @Override
        public void onVerifySucceed()
        {
            sendMessage50265("0" , "3");
        }

        @Override
        public void onVerifyFailed()
        {
            sendMessage50265("-1" , "3");
        }

        @Override
        public void onModifyGestureLock(boolean set)
        {
            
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

        @Override
        public void onCancelGestureLock(boolean success)
        {
            
        }

        @Override
        public void setPatternLockSucceed()
        {
            
        }

        @Override
        public void setPatternLockFailed()
        {

        }
    };

    /**
     * Tells H5 which link was tapped: "1" for another account, "0" for a forgotten password.
     */
    private void sendMessage50262(String type)
    {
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
     * Adds the message id as funcNo before injecting the JSON; if the request had no WebView,
     * nothing is sent.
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

    @Override
    public String handlerMessage(Context context , AppMessage appMessage)
    {
        mContext = context;
        JSONObject msgContent = appMessage.getContent();
        mWebView = appMessage.getWebView();

        mSourceModule = msgContent.optString("moduleName");

        mAccount = msgContent.optString("account");
        mStyle = msgContent.optString("style");
        mUserImage = msgContent.optString("userImage");
        mErrorNum = msgContent.optString("errorNum");
        // Read from and stored under the same key "lockSenconds"; any reader of this preference
        // must use that exact key.
        mLockSeconds = msgContent.optString("lockSenconds");

        // Both values are stored even when empty, because optString gives "" for a missing key.
        PreferencesUtil.putString(context , "account" , mAccount);
        PreferencesUtil.putString(context , "lockSenconds" , mLockSeconds);

        GestureLockManager manager = GestureLockManager.getInstance(context);
        manager.setAccountName(mAccount);
        manager.setGestureListener(mListener);
        manager.setUserImage(mUserImage);

        // An empty or missing errorNum leaves the manager's limit unchanged. A non-numeric value
        // such as "abc" makes parseInt throw NumberFormatException, which is not caught here.
        if (!TextUtils.isEmpty(mErrorNum))
        {
            int maxCount = Integer.parseInt(mErrorNum);
            manager.setMaxVerifyCount(maxCount);

        }

        // Any state other than "1" opens nothing, and the request still returns code 1.
        if (manager.getPatternLockState().equals("1"))//判断一下是否设置手势密码，设置过才开启
        {
            manager.startVerifyPatternLock(true);
        }

        MessageManager mm = MessageManager.getInstance(context);
        return mm.buildMessageReturn(1 , null , null);
    }
}
