// Stand-in for the thinkive H5 framework library, which no registry serves: the H5 package state and the preloaded web views.
package com.android.thinkive.framework;

import com.android.thinkive.framework.view.MyWebView;

import java.util.ArrayList;
import java.util.List;

public class WebViewManager {
    public enum unZipState { STATUS_UNZIPPING, STATUS_FINISHED }

    private static final WebViewManager sInstance = new WebViewManager();
    private final List<MyWebView> mFixedWebViews = new ArrayList<MyWebView>();
    private unZipState mUnZipState = unZipState.STATUS_FINISHED;

    public static WebViewManager getInstance() {
        return sInstance;
    }

    public List<MyWebView> getFixedWebViewList() {
        return mFixedWebViews;
    }

    /** Makes a web view loading url; a fixed one is kept in getFixedWebViewList(). */
    public void preLoad(String url, String name, boolean fixed) {
        MyWebView webView = new MyWebView(CoreApplication.getInstance());
        webView.loadPage(url, true);
        if (fixed) {
            mFixedWebViews.add(webView);
        }
    }

    public boolean isSupportH5Upgrade() {
        return true;
    }

    public unZipState getH5UnZipState() {
        return mUnZipState;
    }

    public void setH5UnZipState(unZipState state) {
        mUnZipState = state;
    }
}
