/*
 * Handles the web page's request to show or hide the navigation bar view passed in at
 * construction. A "flag" of "1" makes it visible and "0" hides it with GONE. Any other value
 * leaves it unchanged.
 */
package com.android.fcsc.s.message.handler;

import android.content.Context;
import android.view.View;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

import org.json.JSONObject;

/**
 * 显示或隐藏页头
 */
public class Message50108 implements IMessageHandler
{

    /**
     * 页头
     */
    private View mNavigationBar;

    /**
     * 构造函数
     * 
     * @param navigationBar 页头
     */
    public Message50108(View navigationBar)
    {
        mNavigationBar = navigationBar;
    }


    @Override
    public String handlerMessage(Context context, AppMessage appMessage)
    {
        JSONObject jsParam = appMessage.getContent();
        // optString returns an empty string for a missing key, so a missing flag changes nothing.
        String sHeadVisible = jsParam.optString("flag");

        if ("1".equals(sHeadVisible))
        {
            mNavigationBar.setVisibility(View.VISIBLE);
        }
        else if ("0".equals(sHeadVisible))
        {
            mNavigationBar.setVisibility(View.GONE);
        }

        // Success code 1 comes back whatever the flag was.
        return MessageManager.getInstance(context).buildMessageReturn(1,
                null,
                null);
    }

}
