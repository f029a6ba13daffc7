// Stand-in for the thinkive H5 framework library, which no registry serves: logging through android.util.Log under one tag.
package com.android.thinkive.framework.util;

public class Log {
    private static final String TAG = "thinkive";

    public static void d(String msg) {
        android.util.Log.d(TAG, msg);
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }

    public static void i(String msg) {
        android.util.Log.i(TAG, msg);
    }
}
