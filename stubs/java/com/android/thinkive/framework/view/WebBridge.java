// Stand-in for the thinkive H5 framework library, which no registry serves: the page-to-app bridge, put on every framework web view under the JavaScript name NAME.
package com.android.thinkive.framework.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.module.IModule;

import org.json.JSONException;
import org.json.JSONObject;

public class WebBridge {
    public static final String NAME = "external";
    private final Object mOwner;
    private final WebView mWebView;

    /** owner: the fragment or activity that shows webView. */
    public WebBridge(Object owner, WebView webView) {
        mOwner = owner;
        mWebView = webView;
    }

    /**
     * The page's call: json carries funcNo. Asks the owner (if an IModule), then a fragment's host
     * activity (if an IModule), then the framework's handler; returns the first answer, or "".
     */
    @JavascriptInterface
    public String callMessage(String json) {
        try {
            JSONObject content = new JSONObject(json);
            AppMessage appMessage = new AppMessage(content.optInt("funcNo"), content);
            appMessage.setWebView(mWebView);
            Context context = mOwner instanceof Fragment ? ((Fragment) mOwner).getActivity() : (Context) mOwner;
            String reply = mOwner instanceof IModule ? ((IModule) mOwner).onMessageReceive(appMessage) : null;
            if (reply == null && context != mOwner && context instanceof IModule) {
                reply = ((IModule) context).onMessageReceive(appMessage);
            }
            IMessageHandler handler = MessageManager.getFrameworkHandler(appMessage.getMsgId());
            if (reply == null && handler != null) {
                reply = handler.handlerMessage(context, appMessage);
            }
            return reply == null ? "" : reply;
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }
}
