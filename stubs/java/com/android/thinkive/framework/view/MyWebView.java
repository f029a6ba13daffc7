// Stand-in for the thinkive H5 framework library, which no registry serves: the framework's web view (JavaScript on).
package com.android.thinkive.framework.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.thinkive.framework.message.AppMessage;

import org.json.JSONException;

public class MyWebView extends WebView {
    /** The last page (not javascript:) this view was told to load. */
    private String mPage;

    public MyWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
    }

    @Override
    public void loadUrl(String url) {
        if (!url.startsWith("javascript:")) {
            mPage = url;
        }
        super.loadUrl(url);
    }

    /** Opens url ("www/..." is the H5 package copy under filesDir); unless always, not when it already shows it. */
    public void loadPage(String url, boolean always) {
        if (url.startsWith("www/")) {
            url = "file://" + getContext().getFilesDir().getPath() + "/" + url;
        }
        if (always || !url.equals(mPage)) {
            loadUrl(url);
        }
    }

    /** Runs javascript:callMessage(content with funcNo = msgId) in the page, on the main thread. */
    public void sendMessageToH5(AppMessage appMessage) {
        try {
            appMessage.getContent().put("funcNo", appMessage.getMsgId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String js = "javascript:callMessage(" + appMessage.getContent() + ")";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadUrl(js);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    loadUrl(js);
                }
            });
        }
    }
}
