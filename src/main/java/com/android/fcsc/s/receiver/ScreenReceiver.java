/*
 * Reacts to screen broadcasts: screen-off, screen-on and user-present are only logged, while a
 * close-system-dialogs broadcast with reason "lock" starts GestureLockService polling through
 * PollingUtils when the gesture lock state is "1", passing the stored lockSenconds value in
 * seconds.
 */
package com.android.fcsc.s.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.fcsc.s.service.GestureLockService;
import com.android.fcsc.s.service.PollingUtils;
import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.util.Log;
import com.android.thinkive.framework.util.PreferencesUtil;
import com.android.thinkive.gesturelock.GestureLockManager;

public class ScreenReceiver extends BroadcastReceiver {
	/**
	 * Same string as Intent.ACTION_SCREEN_OFF; onReceive compares against the Intent constant
	 * instead.
	 */
	public static final String ACTION_SCREEN_OFF = "android.intent.action.SCREEN_OFF";//系统锁屏广播
	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())){
			Log.i("SCREEN_OFF");
			
		}else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())){
			Log.i("SCREEN_ON");
			
		}else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())){
			Log.i("ACTION_USER_PRESENT");
		}else if(Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())){
			String reason = intent.getStringExtra("reason");
			if ("lock".equals(reason)) {
				Log.i("SYSTEM_DIALOG_REASON_LOCK");
				String state=GestureLockManager.getInstance(context).getPatternLockState();
				if ("1".equals(state)) {
					// Defaults to "60" when nothing is stored, so lockTime is 60; a stored value
					// that is not a decimal integer makes parseInt throw NumberFormatException.
					String lockSeconds=PreferencesUtil.getString(context, "lockSenconds", "60");
					int lockTime=Integer.parseInt(lockSeconds);
					PollingUtils.startPollingService(CoreApplication.getInstance(), lockTime, GestureLockService.class, "com.android.thinkive.gesturelockservice");
				}
			}
		}
		
	}

}
