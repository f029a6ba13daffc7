// Stand-in for the thinkive H5 framework library, which no registry serves: facts about the installed app.
package com.android.thinkive.framework.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {
    /** The package's versionName, or null when it cannot be read. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
