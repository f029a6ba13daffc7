/*
 * Handles request 50101 by finding the tab whose web fragment reports the requested module name,
 * then asking the main screen's Handler to switch to it. The fragment list comes from the adapter
 * passed in, so the index sent is the fragment's position in that list. The reply is built at once
 * and does not wait for the switch.
 */
package com.android.fcsc.s.message.handler;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.android.fcsc.s.activity.MainActivity;
import com.android.thinkive.framework.fragment.BaseWebFragment;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

import org.json.JSONObject;

import java.util.List;

/**
 * 切换到moduleName对应的TAB页
 * 50101
 */
public class Message50101 implements IMessageHandler {

    private Handler mHandler;
    private MainActivity.FragmentAdapter mAdapter;

    public Message50101(Handler handler, MainActivity.FragmentAdapter adapter) {
        this.mHandler = handler;
        this.mAdapter = adapter;
    }

    @Override
    public String handlerMessage(Context context, AppMessage message) {
        JSONObject msgContent = message.getContent();
        String moduleName = msgContent.optString("moduleName");
        // optString returns an empty string for a missing key, so a missing name and an explicit
        // empty name both get -5010101.
        if (moduleName.isEmpty()) {
            return MessageManager.getInstance(context).buildMessageReturn(-5010101, "模块名称不能为空", null);
        }
        List<Fragment> fragments = mAdapter.getmFragments();
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.get(i);
            // Fragments that are not web fragments are skipped, and the first matching name wins
            // if two fragments report the same one.
            if (f instanceof BaseWebFragment && moduleName.equals(((BaseWebFragment) f).returnWebViewName())) {
                // 1007: arg1 is the tab index, obj the content (its params go on to the tab as 50113).
                mHandler.obtainMessage(1007, i, 0, msgContent).sendToTarget();
                return MessageManager.getInstance(context).buildMessageReturn(1, null, null);
            }
        }
        return MessageManager.getInstance(context).buildMessageReturn(-5010102, "模块不存在", null);
    }
}
