/*
 * Runs the launch screen: it waits until the H5 package is unpacked, shows the advert page, then
 * opens MainActivity if a token_id is stored or GuideActivity if none is. Readiness is found one
 * of two ways: by checking WebViewManager's unzip state in onCreateView when H5 upgrade is
 * supported, or by the unzip-complete broadcast. Either path loads the page and queues
 * LAUNCHER_FLAG1 to fire after 4000 ms. Page messages 70023, 70024 and 70045 end the wait at once,
 * while 70048 leads to an HTTP fetch of the launcher image, which is then stored through 50042
 * messages. All launch signals pass through mHandler, so onPause can cancel them and onResume can
 * queue them again.
 */
package com.android.fcsc.s.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.fcsc.s.IConstant;
import com.android.fcsc.s.LogUtil;
import com.android.fcsc.s.TKApplication;
import com.android.fcsc.s.activity.GuideActivity;
import com.android.fcsc.s.activity.MainActivity;
import com.android.fcsc.s.message.handler.MessageDycyCommon;
import com.android.thinkive.framework.WebViewManager;
import com.android.thinkive.framework.fragment.BaseWebFragment;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.message.handler.Message50042;
import com.android.thinkive.framework.message.handler.Message50043;
import com.android.thinkive.framework.module.IWebModule;
import com.android.thinkive.framework.module.ModuleManager;
import com.android.thinkive.framework.network.NetWorkService;
import com.android.thinkive.framework.network.ProtocolType;
import com.android.thinkive.framework.network.RequestBean;
import com.android.thinkive.framework.network.ResponseListener;
import com.android.thinkive.framework.storage.DatabaseStorage;
import com.android.thinkive.framework.view.MyWebView;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LauncherFragment extends BaseWebFragment implements IWebModule,IConstant {
    /**
     * This static field points to whichever instance was attached most recently.
     */
    public static LauncherFragment fragment;
    protected final String TAG = getClass().getSimpleName();
    protected final boolean Debug = true;

    public static final String url = "www/m/dycylogin/adverts.html";
    public static final String assert_url ="https://www.shop.example/m/dycylogin/adverts.html";
    
    public final static String IS_FIRST_LAUNCHER = "is_first_launcher";
    /**
     * These are the delays for mHandler. 4000 ms is how long the advert shows; 0 posts the launch
     * through the handler queue without waiting, so it runs after onMessageReceive returns.
     */
    private final static int LAUNCHER_TIME = 4000;
    private final static int LAUNCHER_TIME2 = 0;
    /**
     * All three ids lead to the same launch branch in mHandler. They only tell apart the timer, an
     * advert click and message 70045.
     */
    private final static int LAUNCHER_FLAG1 = 101;
    private final static int LAUNCHER_FLAG2 = 102;
    private final static int LAUNCHER_FLAG3 = 103;
    /**
     * This is read once in onAttach; a null or empty value sends the user to the guide instead of
     * the main screen.
     */
    private String token_id;
    boolean jump = false;
    private Context context = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // This registration under "Launcher" is removed in onPause and made again in onResume.
        ModuleManager.getInstance().registerModule(this,"Launcher");
        context = getActivity();
        fragment = this;
        DatabaseStorage storage = new DatabaseStorage(context);
        token_id = storage.loadData("token_id");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.thinkive.android.h5.unzip.complete");
        // The context captured above is also used in onDestroy to unregister this receiver, so
        // both calls act on the same activity.
        context.registerReceiver(mReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =super.onCreateView(inflater, container, savedInstanceState);
        MyWebView webView = getWebView();
        webView.setWebViewClient(new ycWebViewClient());
        // If H5 upgrade is supported and the package is already unpacked, the page loads and the
        // timer starts now. In any other state nothing is queued here, and the broadcast receiver
        // starts the sequence later.
        if(WebViewManager.getInstance().isSupportH5Upgrade()){
            WebViewManager.unZipState unZipState =  WebViewManager.getInstance().getH5UnZipState();
            LogUtil.e(TAG, "onActivityCreated--->unZipState1:"+unZipState);
            if(unZipState == WebViewManager.unZipState.STATUS_FINISHED){
                LogUtil.e(TAG, "onActivityCreated--->:解压完成");
                if(TKApplication.mbUrlZip){
                    loadUrl(url);
                }else{
                    loadUrl(assert_url);
                }
                mHandler.sendEmptyMessageDelayed(LAUNCHER_FLAG1, LAUNCHER_TIME);
            }
            LogUtil.e(TAG, "onActivityCreated--->unZipState2:"+unZipState.ordinal());
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // 4.4 and later: hardware layer
            getWebView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            // before 4.4: software layer
            getWebView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause removes the registration and the pending launch: restore both, so that once the
        // H5 package is ready the launcher goes on again.
        ModuleManager.getInstance().registerModule(this,"Launcher");
        // The hasMessages check matters on first display. onCreateView may already have queued
        // LAUNCHER_FLAG1 before this first onResume, and a second copy would start the next
        // activity twice.
        if (WebViewManager.getInstance().getH5UnZipState() == WebViewManager.unZipState.STATUS_FINISHED
                && !mHandler.hasMessages(LAUNCHER_FLAG1)) {
            mHandler.sendEmptyMessageDelayed(LAUNCHER_FLAG1, LAUNCHER_TIME);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ModuleManager.getInstance().removeModule("Launcher");
        // Clearing all three ids keeps a launch from firing while the fragment is in the
        // background.
        if (mHandler.hasMessages(LAUNCHER_FLAG1)) {
            mHandler.removeMessages(LAUNCHER_FLAG1);
        }

        if (mHandler.hasMessages(LAUNCHER_FLAG2)) {
            mHandler.removeMessages(LAUNCHER_FLAG2);
        }
        
        if (mHandler.hasMessages(LAUNCHER_FLAG3)) {
            mHandler.removeMessages(LAUNCHER_FLAG3);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        context.unregisterReceiver(mReceiver);
    }

    @Override
    public String returnWebViewName() {
        return "Launcher";
    }


    @Override
    public void sendMessageByWebModule(AppMessage appMessage) {
    }

    @Override
    public String  onMessageReceive(AppMessage appMessage) {
        int msgId =  appMessage.getMsgId();
        IMessageHandler messageHandler = null;
        LogUtil.i(TAG, "onMessageReceive--->appMessage:" + appMessage.getContent());
        String moduleName =appMessage.getContent().optString("moduleName");
        switch (msgId) {

            // Storage messages go to the framework handlers, and their return value becomes this
            // method's result.
            case 50042:
                //存储
                messageHandler = new Message50042();
                break;
            case 50043:
                //获取
                messageHandler = new Message50043();
                break;

            // An advert click stores the click flag and the message in TKApplication static
            // fields, then posts LAUNCHER_FLAG2 with no delay. 70024 takes exactly the same steps.
            case 70023:
                TKApplication.advertClicked=true;
                TKApplication.appMessage=appMessage;
                mHandler.sendEmptyMessageDelayed(LAUNCHER_FLAG2, LAUNCHER_TIME2);
                break;
            case 70024:
                TKApplication.advertClicked=true;
                TKApplication.appMessage=appMessage;
                mHandler.sendEmptyMessageDelayed(LAUNCHER_FLAG2, LAUNCHER_TIME2);
                break;
            // 70045 launches at once without recording a click.
            case 70045:
                mHandler.sendEmptyMessageDelayed(LAUNCHER_FLAG3, LAUNCHER_TIME2);
                break;
            case 70048:
                //获取启图base64图片
                messageHandler = new MessageDycyCommon(mHandler, msgId);
                break;
        }
        // For any id other than 50042, 50043 and 70048, messageHandler stays null and the method
        // returns null.
        return messageHandler != null ? messageHandler.handlerMessage(getActivity(), appMessage) : null;
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // msg.obj is cast for every message. The empty launch messages carry null here, and
            // only case 70048 reads content.
            JSONObject content = (JSONObject) msg.obj;
            switch (msg.what) {
                case LAUNCHER_FLAG1:
                case LAUNCHER_FLAG2:
                case LAUNCHER_FLAG3:
                    if (!TextUtils.isEmpty(token_id)) {
                        startMainActivity();
                    } else {
                        startGuidePage();
                    }
                    break;
                case 70048:
                    // optString returns "" for a missing key, so absent fields become empty
                    // strings rather than nulls.
                    String img_id = content.optString("img_id");
                    String url = content.optString("ad_url");
                    String title = content.optString("ad_title");
                    getLauncherImageBase64String(img_id,url,title);
                    break;
                default:
                    break;
            }
        }
    };

    private void startGuidePage() {
        Intent intent = new Intent(getActivity(), GuideActivity.class);
        startActivity(intent);
    }

    private void startMainActivity() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        startActivity(intent);
    }

    /**
     * Requests the image named by img_id, with funcNo 1004204. The listener captures the ad url
     * and title and stores them only together with a non-empty image.
     */
    private void getLauncherImageBase64String(String img_id, final String url,final String title){
        RequestBean requestBean = new RequestBean();
        requestBean.setProtocolType(ProtocolType.HTTP);
        requestBean.setUrlName("LAUNCHER_IMAGE");
        HashMap<String,String> param = new HashMap<>();
        param.put("funcNo","1004204");
        param.put("img_id",img_id);
        requestBean.setParam(param);

        ResponseListener responseListener = new ResponseListener() {
            @Override
            public void onResponse(Object data) {
                JSONObject object = (JSONObject)data;
                String sBase64img;
                try {
                    // Reads results[0].img. A missing results array or an empty list throws
                    // JSONException, which is printed, and nothing is stored.
                    sBase64img = ((JSONObject)object.getJSONArray("results").get(0)).getString("img");
                    if(sBase64img != null && !sBase64img.equals("")){
                        // Three separate 50042 messages save each value under its own key, for
                        // example the image under "launchImage".
                        sendMessage50042("launchImage", sBase64img);
                        sendMessage50042("ad_url", url);
                        sendMessage50042("ad_title", title);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(Exception exception) {
                // A failed request is only logged; the launch timer does not wait on this request.
                Log.e("Response","Error");
            }
        };
        NetWorkService.getInstance().request(requestBean,responseListener);
    }

    /**
     * Wraps the pair as {"key": key, "value": value} and sends it through MessageManager with id
     * 50042, the same id that onMessageReceive hands to Message50042.
     */
    private void sendMessage50042(String key,String value){
        JSONObject params=new JSONObject();
        try {
            params.put("key",key);
            params.put("value",value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppMessage appMessage = new AppMessage(50042,params);
        MessageManager.getInstance(getActivity()).sendMessage(appMessage);
    }
    class ycWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true for every URL means this client does the loading itself. tel: links
            // leave the app through an ACTION_VIEW intent with NEW_TASK added, and all other URLs
            // load in the same WebView.
            if (url.startsWith("tel:")) {
                // hand tel: links to the dialer
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // cancel stops the load on any SSL error instead of going on with it.
            handler.cancel();
        }

    }


    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.thinkive.android.h5.unzip.complete")) {
                LogUtil.e(TAG, "onReceive--->:接收m.zip文件解压完成广播");
                String wwwDir = context.getFilesDir().getPath()+"/www";
                try {
                    Runtime.getRuntime().exec("chmod 777" + wwwDir);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // This is the same page load and 4000 ms timer as in onCreateView, started here
                // when the package finishes unpacking after the view already exists.
                if(TKApplication.mbUrlZip){
                    loadUrl(url);
                }else{
                    loadUrl(assert_url);
                }
                mHandler.sendEmptyMessageDelayed(LAUNCHER_FLAG1, LAUNCHER_TIME);
            }
        }
    };




}
