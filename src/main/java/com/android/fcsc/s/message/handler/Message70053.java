/*
 * Handles the 70053 notification from an H5 page: it stores rightFunctionArg as {"arg": value} in
 * IConstant.h5Args under "70053", posts the full message content to the Handler as a Message with
 * what 1007 and arg1 1, and returns code 1. isTopActivity and getTopActivity compare a class name
 * with the top activity of the newest running task, using the stored context.
 */
package com.android.fcsc.s.message.handler;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.android.fcsc.s.IConstant;
import com.android.fcsc.s.activity.MainActivity;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.util.Log;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的TAB页右上角点击事件通知信息
 * 70053
 */
public class Message70053 implements IMessageHandler {

    private Context mContext;
    private Handler mHandler;
    private WebView mWebView;
    private MainActivity.FragmentAdapter mAdapter;
    private MainActivity mActivity;

    public Message70053(Handler handler, MainActivity.FragmentAdapter adapter) {
        this.mHandler = handler;
        this.mAdapter=adapter;
    }


    @Override
    public String handlerMessage(Context context, AppMessage message) {
        mContext = context;
        // The cast throws ClassCastException unless the calling context is a MainActivity.
        mActivity=(MainActivity) mContext;
        mWebView = message.getWebView();

        JSONObject msgContent = message.getContent();
        String moduleName = msgContent.optString("moduleName");
        String rightFunctionArg = msgContent.optString("rightFunctionArg");
        JSONObject params=new JSONObject();
        try {
            params.put("arg", rightFunctionArg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //保存H5参数
        IConstant.h5Args.put("70053",params);

        // startModule receives msgContent rather than params, so the Handler gets every field of
        // the message; moduleName is not put into the Message.
        startModule(moduleName,msgContent);
        return MessageManager.getInstance(context).buildMessageReturn(1, null, null);
    }
    private void startModule(String moduleName, JSONObject params) {
        Message msg = new Message();
        msg.what = 1007;
        msg.arg1=1;
        msg.obj = params;
        mHandler.sendMessage(msg);
    }

    private boolean isTopActivity(String activity) {
        boolean isTop = false;
        // A null or empty name returns false without querying ActivityManager.
        if (TextUtils.isEmpty(activity)) {
            isTop = false;
        } else {
            String topActivity = getTopActivity();
            isTop = activity.equals(topActivity);
            Log.d("activity = " + activity + " isTop = " + isTop);
        }

        return isTop;
    }

    private String getTopActivity() {
        String topActivity = null;
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Requesting one task means element 0 is the newest; its topActivity gives a fully
        // qualified class name, so isTopActivity needs the full name, not a simple one.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null) {
            ComponentName name = tasks.get(0).topActivity;
            topActivity = name.getClassName();
        }

        return topActivity;
    }

}
