// Stand-in for the thinkive H5 framework library, which no registry serves: a numbered message between a page and the app.
package com.android.thinkive.framework.message;

import android.webkit.WebView;

import org.json.JSONObject;

public class AppMessage {
    private final int mMsgId;
    private final JSONObject mContent;
    private String mSourceModule;
    private String mTargetModule;
    private WebView mWebView;

    public AppMessage(int msgId, JSONObject content) {
        mMsgId = msgId;
        mContent = content;
    }

    public int getMsgId() {
        return mMsgId;
    }

    public JSONObject getContent() {
        return mContent;
    }

    public String getSourceModule() {
        return mSourceModule;
    }

    public void setSourceModule(String moduleName) {
        mSourceModule = moduleName;
    }

    public String getTargetModule() {
        return mTargetModule;
    }

    public void setTargetModule(String moduleName) {
        mTargetModule = moduleName;
    }

    /** The web view whose page sent this message (set by the bridge), or null. */
    public WebView getWebView() {
        return mWebView;
    }

    public void setWebView(WebView webView) {
        mWebView = webView;
    }
}
