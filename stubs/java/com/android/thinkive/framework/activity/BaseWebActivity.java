// Stand-in for the thinkive H5 framework library, which no registry serves: an activity showing a title frame above one page in a MyWebView.
package com.android.thinkive.framework.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.view.MyWebView;
import com.android.thinkive.framework.view.WebBridge;

public abstract class BaseWebActivity extends Activity {
    private LinearLayout mRootLayout;
    private FrameLayout mTitleLayout;
    private MyWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRootLayout = new LinearLayout(this);
        mRootLayout.setOrientation(LinearLayout.VERTICAL);
        mTitleLayout = new FrameLayout(this);
        mRootLayout.addView(mTitleLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        mWebView = new MyWebView(this);
        mWebView.addJavascriptInterface(new WebBridge(this, mWebView), WebBridge.NAME);
        mRootLayout.addView(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(mRootLayout);
    }

    public MyWebView getWebView() {
        return mWebView;
    }

    /** Opens url unless the page already shows it ("www/..." is the H5 package copy). */
    public void loadUrl(String url) {
        mWebView.loadPage(url, false);
    }

    public void reloadUrl(String url) {
        mWebView.loadPage(url, true);
    }

    public void setTitleBar(View titleBar) {
        mTitleLayout.addView(titleBar);
    }

    public View getRootLayout() {
        return mRootLayout;
    }

    public void sendMessageToH5(AppMessage appMessage) {
        mWebView.sendMessageToH5(appMessage);
    }

    public abstract String returnWebViewName();
}
