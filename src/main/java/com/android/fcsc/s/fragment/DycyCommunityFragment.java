/*
 * Shows one fixed page inside the title bar and refresh shell it inherits. The title is static,
 * pull-to-refresh is off and the web view cache is re-enabled. TKApplication.mbUrlZip chooses a
 * local path or a remote address for the page, which loads once the activity exists and again when
 * saved state is restored. Each onResume reloads the page and delivers one-shot arguments parked
 * in h5Args. As an IWebModule it forwards incoming messages to the page, and it answers none of
 * the page's messages.
 */
package com.android.fcsc.s.fragment;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.fcsc.s.IConstant;
import com.android.fcsc.s.LogUtil;
import com.android.fcsc.s.R;
import com.android.fcsc.s.TKApplication;
import com.android.fcsc.s.activity.MainActivity;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.module.IWebModule;
import com.android.thinkive.framework.theme.ThemeManager;
import com.android.thinkive.framework.view.BaseWebViewLinearlayout;

import org.json.JSONException;
import org.json.JSONObject;

public class DycyCommunityFragment extends DycyBaseWebFragment implements IWebModule, IConstant {
    protected final String TAG = getClass().getSimpleName();
    protected final boolean Debug = true;

    /**
     * Relative page path used while TKApplication.mbUrlZip is true; assert_url is used otherwise.
     */
    public final static String url = "www/m/dycyhome/help.html";
    public final static String assert_url = "https://shop.example/m/shoppingCart/index.html";

    private BaseWebViewLinearlayout mRootLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after the base class has set true, so this fragment keeps the web view cache
        // on.
        setDisableWebViewCache(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        mImageViewHeadMenu.setVisibility(View.GONE);
        mImageViewHead.setVisibility(View.GONE);
        mImageViewBack.setVisibility(View.GONE);
        mTextViewTitle.setVisibility(View.VISIBLE);
        mTextViewTitle.setText(R.string.item4);
        mImageViewMessage.setVisibility(View.GONE);
        mImageViewMessageHint.setVisibility(View.GONE);

        // The cast holds only if the base layout's root is a BaseWebViewLinearlayout; otherwise it
        // throws ClassCastException.
        mRootLayout = (BaseWebViewLinearlayout) view;
        mRefreshScrollView.setEnabled(false);

        return view;
    }

    @Override
    public String returnWebViewName() {
        return "shoppingCar";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Renders with a hardware layer on API 19 and above, and with a software layer below that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getWebView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            this.getWebView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        if (TKApplication.mbUrlZip) {
            loadUrl(url);
        } else {
            loadUrl(assert_url);
        }
        getWebView().reload();

        // The listener acts only on API 19 exactly. It posts 2007 with an empty JSON object to
        // mHandler, which needs a MainActivity host, and it casts mContext to Activity.
        mRootLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom)
            {

                LogUtil.i(TAG, "onLayoutChange--->left:" + left);
                LogUtil.i(TAG, "onLayoutChange--->top:" + top);
                LogUtil.i(TAG, "onLayoutChange--->right:" + right);
                LogUtil.i(TAG, "onLayoutChange--->bottom:" + bottom);

                LogUtil.i(TAG, "onLayoutChange--->oldLeft:" + oldLeft);
                LogUtil.i(TAG, "onLayoutChange--->oldTop:" + oldTop);
                LogUtil.i(TAG, "onLayoutChange--->oldRight:" + oldRight);
                LogUtil.i(TAG, "onLayoutChange--->oldBottom:" + oldBottom);

                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                    mRootLayout.invalidate();
                    DisplayMetrics dm = new DisplayMetrics();
                    ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);

                    int softmode = ((Activity) mContext).getWindow().getAttributes().softInputMode;
                    LogUtil.i(TAG, "onLayoutChange--->softmode:" + softmode);

                    Message msg = new Message();
                    JSONObject jsonObject = new JSONObject();

                    msg.what = 2007;
                    msg.obj = jsonObject;
                    mHandler.sendMessage(msg);
                }
            }
        });

        Log.e("DycyCommunityFragment", "onActivityCreated");
    }

    @Override
    public void onResume() {
        super.onResume();

        if (ThemeManager.getInstance(getActivity()).getThemeBean()!=null) {
            ThemeManager.getInstance(getActivity()).getThemeBean().getStyleColor();
        }
        getWebView().reload();
        // The "90002" argument is forwarded to the page as 90003 and then removed, so it is
        // delivered once.
        JSONObject param = (JSONObject) h5Args.get("90002");
        if (param != null) {
            AppMessage appMessage = new AppMessage(90003, param);
            sendMessageToH5(appMessage);
            h5Args.remove("90002");
        }
        // Only the value "shoppingCart" switches the host's pager to index 3 and consumes the key;
        // other values stay in h5Args. The cast requires a MainActivity host.
        String moduleName = (String) h5Args.get("modleNmame");
        if(!TextUtils.isEmpty(moduleName)&&"shoppingCart".equals(moduleName)){
            ((MainActivity)getActivity()).mViewpager.setCurrentItem(3);
            h5Args.remove("modleNmame");
        }
        Log.e("DycyCommunityFragment", "onResume");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This marker makes a restored view load its page again, chosen by mbUrlZip.
        outState.putInt("loadurl", 1);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // getInt returns 0 for an absent key, so only bundles written by this class's
            // onSaveInstanceState trigger the load.
            if (savedInstanceState.getInt("loadurl") == 1) {
                loadUrl(TKApplication.mbUrlZip ? url : assert_url);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        Log.e("DycyCommunityFragment", "onStop");
    }

    /**
     * Wraps styleColor as {"theme": styleColor} and sends it to the page as message 50104; a
     * JSONException is only printed, and the message is sent anyway.
     */
    private void sendMessage50104(String styleColor) {
        JSONObject param = new JSONObject();
        try {
            param.put("theme", styleColor);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppMessage appMessage = new AppMessage(50104, param);
        sendMessageToH5(appMessage);
    }


    @Override
    public void sendMessageByWebModule(AppMessage appMessage) {
        LogUtil.i(TAG, "sendMessageByWebModule--->appMessage:" + appMessage.getContent());
        sendMessageToH5(appMessage);
    }

    @Override
    public String onMessageReceive(AppMessage appMessage) {
        int msgId = appMessage.getMsgId();
        LogUtil.i(TAG, "onMessageReceive--->msgId:" + msgId);

        return null;
    }


}
