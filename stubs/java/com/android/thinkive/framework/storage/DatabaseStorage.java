// Stand-in for the thinkive H5 framework library, which no registry serves: the key/value store behind messages 50042/50043 (kept in the app's private preferences).
package com.android.thinkive.framework.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class DatabaseStorage {
    private final SharedPreferences mStore;

    public DatabaseStorage(Context context) {
        mStore = context.getSharedPreferences("thinkive_storage", Context.MODE_PRIVATE);
    }

    /** Written before it returns. */
    public void saveData(String key, String value) {
        mStore.edit().putString(key, value).commit();
    }

    /** The stored value, "" for a key never stored. */
    public String loadData(String key) {
        return mStore.getString(key, "");
    }
}
