// Stand-in for the thinkive H5 framework library, which no registry serves: the app's preferences (one SharedPreferences file).
package com.android.thinkive.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtil {
    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences("thinkive_preferences", Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defValue) {
        return get(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        get(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return get(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return get(context).getString(key, null);
    }

    public static String getString(Context context, String key, String defValue) {
        return get(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }
}
