/*
 * Acts on the close-system-dialogs broadcast only when its reason extra is "homekey" and the
 * gesture lock state is "1". It then has AlarmManager start GestureLockService after the stored
 * lock delay, 60 seconds by default, using the application context.
 */
package com.android.fcsc.s.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.fcsc.s.service.GestureLockService;
import com.android.fcsc.s.service.PollingUtils;
import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.util.PreferencesUtil;
import com.android.thinkive.gesturelock.GestureLockManager;

/**
 * Home键监听：按下Home键时，与ScreenReceiver锁屏时一样开启手势密码轮询服务
 */
public class HomeWatcherReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())
				&& "homekey".equals(intent.getStringExtra("reason"))) {
			String state = GestureLockManager.getInstance(context).getPatternLockState();
			if ("1".equals(state)) {
				String lockSeconds = PreferencesUtil.getString(context, "lockSenconds", "60");
				// parseInt throws NumberFormatException if the stored value is not an integer
				// string.
				int lockTime = Integer.parseInt(lockSeconds);
				PollingUtils.startPollingService(CoreApplication.getInstance(), lockTime, GestureLockService.class, "com.android.thinkive.gesturelockservice");
			}
		}
	}
}
