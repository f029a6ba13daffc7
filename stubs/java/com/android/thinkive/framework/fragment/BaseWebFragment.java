// Stand-in for the thinkive H5 framework library, which no registry serves: a fragment showing one page in a MyWebView.
package com.android.thinkive.framework.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.LinearLayout;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.module.IModule;
import com.android.thinkive.framework.module.IWebModule;
import com.android.thinkive.framework.module.ModuleManager;
import com.android.thinkive.framework.view.BaseWebViewLinearlayout;
import com.android.thinkive.framework.view.MyWebView;
import com.android.thinkive.framework.view.WebBridge;

public abstract class BaseWebFragment extends Fragment {
    /** The host activity, from onAttach. */
    protected Context mContext;
    private MyWebView mWebView;
    private boolean mDisableCache;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mWebView = new MyWebView(getActivity());
        mWebView.addJavascriptInterface(new WebBridge(this, mWebView), WebBridge.NAME);
        setDisableWebViewCache(mDisableCache);
        BaseWebViewLinearlayout layout = new BaseWebViewLinearlayout(getActivity());
        layout.addView(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        if (this instanceof IWebModule) {
            ModuleManager.getInstance().registerModule((IModule) this, returnWebViewName());
        }
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this instanceof IWebModule) {
            ModuleManager.getInstance().removeModule(returnWebViewName());
        }
    }

    public MyWebView getWebView() {
        return mWebView;
    }

    public void setDisableWebViewCache(boolean disable) {
        mDisableCache = disable;
        if (mWebView != null) {
            mWebView.getSettings().setCacheMode(disable ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);
        }
    }

    /** Opens url unless the page already shows it ("www/..." is the H5 package copy). */
    public void loadUrl(String url) {
        mWebView.loadPage(url, false);
    }

    public void reloadUrl(String url) {
        mWebView.loadPage(url, true);
    }

    public void sendMessageToH5(AppMessage appMessage) {
        if (mWebView != null) {
            mWebView.sendMessageToH5(appMessage);
        }
    }

    public abstract String returnWebViewName();
}
