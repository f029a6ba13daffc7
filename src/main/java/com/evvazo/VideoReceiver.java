/*
 * Shows the broadcast's result and resultmsg extras in one long toast; a missing extra appears as
 * the text null.
 */
package com.evvazo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * 视频见证结果广播（com.thinkive.mobile.video）：以 Toast 显示 result / resultmsg
 */
public class VideoReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Toast.makeText(context, intent.getStringExtra("result") + " " + intent.getStringExtra("resultmsg"),
                Toast.LENGTH_LONG).show();
    }
}
