// Stand-in for the thinkive H5 framework library, which no registry serves: the application, with a main-thread handler and the stack of open activities.
package com.android.thinkive.framework;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class CoreApplication extends Application {
    private static CoreApplication sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ArrayList<String> mNames = new ArrayList<String>();
    private final ArrayList<Activity> mActivities = new ArrayList<Activity>();

    public CoreApplication() {
        sInstance = this;
    }

    public static CoreApplication getInstance() {
        return sInstance;
    }

    public Handler getHandler() {
        return mHandler;
    }

    public void pushActivity(String className, Activity activity) {
        mNames.add(className);
        mActivities.add(activity);
    }

    /** Drops the latest activity pushed under className. */
    public void popActivity(String className) {
        int i = mNames.lastIndexOf(className);
        if (i >= 0) {
            mNames.remove(i);
            mActivities.remove(i);
        }
    }

    /** Finishes every activity on the stack. */
    public void clearActivityStack() {
        for (Activity activity : new ArrayList<Activity>(mActivities)) {
            activity.finish();
        }
        mNames.clear();
        mActivities.clear();
    }

    /** Leaves the app: finishes every activity (the process is left to the system). */
    public void exit() {
        clearActivityStack();
    }
}
