/*
 * When the alarm fires, this sets is_gesture_lock in preferences and stops itself.
 * START_NOT_STICKY means the system does not restart it if it is killed.
 */
package com.android.fcsc.s.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.android.thinkive.framework.util.PreferencesUtil;

/**
 * 手势密码轮询服务：运行时标记需要验证手势密码（MainActivity.onResume读取），然后停止
 */
public class GestureLockService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PreferencesUtil.putBoolean(this, "is_gesture_lock", true);
        stopSelf();
        return START_NOT_STICKY;
    }
}
