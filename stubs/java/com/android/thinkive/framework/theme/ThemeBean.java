// Stand-in for the thinkive H5 framework library, which no registry serves: one theme.
package com.android.thinkive.framework.theme;

public class ThemeBean {
    private String mStyleColor;

    public String getStyleColor() {
        return mStyleColor;
    }
}
