// Stand-in for the thinkive H5 framework library, which no registry serves: the current theme; none is set in this app, so getThemeBean() is null.
package com.android.thinkive.framework.theme;

import android.content.Context;

public class ThemeManager {
    private static final ThemeManager sInstance = new ThemeManager();
    private ThemeBean mThemeBean;

    public static ThemeManager getInstance(Context context) {
        return sInstance;
    }

    public ThemeBean getThemeBean() {
        return mThemeBean;
    }
}
