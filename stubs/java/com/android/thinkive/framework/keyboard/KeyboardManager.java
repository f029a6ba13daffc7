// Stand-in for the thinkive H5 framework library, which no registry serves: the state of the framework's own soft keyboard, which nothing in this app opens.
package com.android.thinkive.framework.keyboard;

public class KeyboardManager {
    private static final KeyboardManager sInstance = new KeyboardManager();
    private boolean mShowing;

    public static KeyboardManager getInstance() {
        return sInstance;
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void dismiss() {
        mShowing = false;
    }
}
