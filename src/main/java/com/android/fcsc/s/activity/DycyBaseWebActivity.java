/*
 * Hosts a web page inside a DycyBaseWebFragment under a native title bar, and bridges numbered
 * AppMessages between that page and native features. The launching intent supplies the page path,
 * title bar style and right-button data: findViews builds the fragment and title bar, and initView
 * loads the URL again on every resume. While resumed, the activity is registered with
 * ModuleManager, so messages reach onMessageReceive, which builds a handler for each message id.
 * Handlers given mHandler post work to DycyHandler on the main thread, which opens pickers, starts
 * background threads, navigates, and replies to the page through fragment.sendMessageToH5. A stack
 * of title objects pushed by message 70000 decides whether back steps the WebView back or finishes
 * the activity.
 */
package com.android.fcsc.s.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.fcsc.s.DycyUtil;
import com.android.fcsc.s.IConstant;
import com.android.fcsc.s.LogUtil;
import com.android.fcsc.s.R;
import com.android.fcsc.s.TKApplication;
import com.android.fcsc.s.fragment.DycyBaseWebFragment;
import com.android.fcsc.s.message.handler.Message50114;
import com.android.fcsc.s.message.handler.Message50115;
import com.android.fcsc.s.message.handler.Message50222;
import com.android.fcsc.s.message.handler.Message50230;
import com.android.fcsc.s.message.handler.Message50231;
import com.android.fcsc.s.message.handler.Message50252;
import com.android.fcsc.s.message.handler.Message70000;
import com.android.fcsc.s.message.handler.Message70002;
import com.android.fcsc.s.message.handler.Message70046;
import com.android.fcsc.s.message.handler.Message80001;
import com.android.fcsc.s.message.handler.Message90002;
import com.android.fcsc.s.message.handler.MessageDycyCommon;
import com.android.fcsc.s.open.OpenAccountActivity;
import com.android.fcsc.s.receiver.HomeWatcherReceiver;
import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.keyboard.KeyboardManager;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.handler.Message50042;
import com.android.thinkive.framework.module.IModule;
import com.android.thinkive.framework.module.ModuleManager;
import com.android.thinkive.framework.upgrade.UpgradeManager;
import com.android.thinkive.framework.util.AppUtil;
import com.android.thinkive.framework.util.PreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing IModule lets ModuleManager deliver AppMessages to onMessageReceive while this
 * activity is registered. IConstant supplies the shared h5Args map that onResume reads.
 */
public class DycyBaseWebActivity extends BaseActivity implements IModule, IConstant {

    /**
     * log tag
     */
    protected final String TAG = this.getClass().getSimpleName();

    /**
     * 调试标志
     */
    protected final boolean Debug = true;

    /**
     * Set in findViews and handed out by getRootLayout, which onMessageReceive passes to
     * Message50252.
     */
    private LinearLayout rootLayout;

    /**
     * Container that setTitleBar fills with the view inflated in initTitleBar.
     */
    private FrameLayout mTitleBar;

    /**
     * Created in findViews during onCreate; the lifecycle methods, the click listener and
     * DycyHandler all call it, so it must exist before any of them run.
     */
    public DycyBaseWebFragment fragment;

    /**
     * Whether pull to refresh is on for this activity's web page
     */
    private String mRefreshEnabled;
    /**
     * The title bar style id of this activity's web page (which icons it shows)
     */
    private String mPageStyleId;

    /**
     * Set from a 70040 jump message; the value "1" makes onRestart reload mUrl when the user comes
     * back to this page.
     */
    private String mIsRefreshWhenBack;

    /**
     * Also set from a 70040 jump message; when non-empty, onRestart sends an empty message with
     * this number to the page, so it must parse as an int.
     */
    private String mLeftFunctionNo;

    /**
     * Holds the intent path with a prefix added in findViews; initView, onRestart and onResume all
     * load this value.
     */
    private String mUrl;
    private String mTitle;
    private String mJumpFlag;
    /**
     * Right-button text used only by title style 7.
     */
    private String mRightName;
    /**
     * Message number that the right button (style 7) or the share icon (style 8) sends to the
     * page; it must parse as an int when it is not empty.
     */
    private String mRightFunctionNo;

    /**
     * Holds the title JSON objects pushed by message 70000, newest on top; onBackPressed pops it
     * to decide between WebView back and finishing.
     */
    protected Stack mViewStack = new Stack();

    protected Context mContext;

    protected ImageView mImageViewHeadMenu;
    protected ImageView mImageViewHead;
    protected TextView mTextViewTitle;
    protected ImageView mImageViewBack;
    protected ImageView mImageViewMessage;
    protected Button mButtonSave;
    protected ImageView mImageViewShare;
    protected View mTitleView;
    protected RelativeLayout mRlTitle;
    protected ImageView mImageViewMessageHint;

    protected DycyOnClickListener mDycyOnClickListener;

    protected WebView mWebView;

    /**
     * Reference to the latest image-conversion thread started for message 2005.
     */
    protected Thread mTakeImageThread;
    /**
     * Reference to the latest contact-reading thread started for message 70007.
     */
    protected Thread mGetContactsThread;

    /**
     * Image type string from message 70010; read back by request code 4 to pick file names, and by
     * TakeImageRunnable when it replies.
     */
    protected String msImageType;

    protected String mCameraPhotoPath;

    /**
     * Progress dialog shown for messages 2005 and 70007, and dismissed when 2006 or 1010 brings
     * the background result back.
     */
    protected ProgressDialog mProDialog;

    /**
     * main Handler
     */
    protected DycyHandler mHandler = new DycyHandler();
    /**
     * Created by showPopWindow and dismissed by whichever filter button is clicked.
     */
    private PopupWindow popupWindow;

    /**
     * 消息提示设置字段
     */
    public static final String MESSAGE_HINT_STATUS = "message_hint_status";

    /**
     * 启动首页消息
     */
    protected static final int LAUNCHER_FLAG = 0x1000;

    /**
     * 首页启动延时
     */
    protected static final int LAUNCHER_TIME = 1;

    /**
     * The order matters: the layout must be set before findViews looks up views, and findViews
     * creates the title views that setListeners attaches to. The activity is pushed onto
     * CoreApplication's stack under its class name, and onDestroy pops it by the same key.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basewebactivity);
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(0xFF2D3D5F);
        }
        findViews();
        setListeners();
        setTheme();
        CoreApplication coreApp = (CoreApplication) getApplication();
        coreApp.pushActivity(this.getClass().getName(), this);
    }

    /**
     * Runs when a stopped activity returns to the foreground, before onResume. This is how a page
     * opened through 70040 hands control back.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        /**
         * 返回时是否刷新当前网页
         */
        if (!TextUtils.isEmpty(mIsRefreshWhenBack) && mIsRefreshWhenBack.equals("1")) {
            fragment.reloadUrl(mUrl);
            TKApplication.hashMapValue.put("bWebViewChange", false);
        }
        if (!TextUtils.isEmpty(mLeftFunctionNo)) {
            // parseInt throws NumberFormatException if the page sent a non-numeric leftFunctionNo.
            int functionNo = Integer.parseInt(mLeftFunctionNo);
            JSONObject param = new JSONObject();
            AppMessage appMessage = new AppMessage(functionNo, param);
            fragment.sendMessageToH5(appMessage);
        }
    }

    /**
     * Each resume registers the module, resets the title bar, reloads mUrl through initView and
     * registers the Home key receiver; onPause undoes the registrations.
     */
    @Override
    protected void onResume() {
        super.onResume();
        /** 注册到Module管理器中 */
        ModuleManager.getInstance().registerModule( this, "DycyBaseWebActivity");

        initView();

        registerHomeKeyReceiver(this);

        // The cast unboxes the value, so the shared map must already hold a Boolean under
        // bWebViewChange or this line throws. A true value, set by message 70006, triggers one
        // reload and is then reset.
        if ((Boolean) TKApplication.hashMapValue.get("bWebViewChange")) {
            LogUtil.i(TAG, "onResume--->mUrl:" + mUrl);
            fragment.reloadUrl(mUrl);
            TKApplication.hashMapValue.put("bWebViewChange", false);
        }

        /**
         * 退出标志被设置时通知网页
         */
        if (TKApplication.isMbExitApp()) {
            TKApplication.setMbExitApp(false);

            JSONObject param = new JSONObject();
            AppMessage appMessage = new AppMessage(70042, param);
            fragment.sendMessageToH5(appMessage);
        }

        /**
         * wechat pay result
         */
        JSONObject obj = (JSONObject) IConstant.h5Args.get("WECHATPAY");
        if(obj != null){
            String buytype = obj.optString("buytype");
            if("1".equals(buytype)){
                try {
                    if(obj.get("payresult") == Integer.valueOf(0)){
                        JSONObject param = new JSONObject();
                        AppMessage appMessage = new AppMessage(90007, param);
                        fragment.sendMessageToH5(appMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                try {
                    if(obj.get("payresult") == Integer.valueOf(0)){
                        JSONObject param = new JSONObject();
                        AppMessage appMessage = new AppMessage(90003, param);
                        fragment.sendMessageToH5(appMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Removing the module stops message delivery while paused. The receiver registered in onResume
     * is released here so that each registration is paired.
     */
    @Override
    protected void onPause() {
        /** 接收后台Message的Module移除 */
        super.onPause();
        ModuleManager.getInstance().removeModule("DycyBaseWebActivity");

        unregisterHomeKeyReceiver(this);
    }

    /**
     * mContext is assigned first because the title inflation and the dialogs later use it.
     */
    @Override
    protected void findViews() {
        mContext = this;

        rootLayout = (LinearLayout) findViewById(R.id.rootLayout);

        /**
         * 标题
         */
        mTitleBar = (FrameLayout) this.findViewById(R.id.mTitleBar);

        /**
         * Read the page parameters from the intent
         */
        try {
            // A missing extra yields null; only pageStyleId and url have to be usable later, since
            // dealTitleBar parses the style id as an int.
            mPageStyleId = getIntent().getStringExtra("pageStyleId");
            mUrl = getIntent().getStringExtra("url");
            mTitle = getIntent().getStringExtra("title");
            mJumpFlag = getIntent().getStringExtra("jumpFlag");
            mRefreshEnabled = getIntent().getStringExtra("refreshEnabled");
            mRightName = getIntent().getStringExtra("rightName");
            mRightFunctionNo = getIntent().getStringExtra("rightFunctionNo");
        } catch (Exception e) {
            //Ignore
        }
        // With mbUrlZip the path becomes a local "www" path, for example "/m/a.html" becomes
        // "www/m/a.html"; otherwise the path is joined to the fixed web host.
        if (TKApplication.mbUrlZip) {
            mUrl = "www" + mUrl;
        } else {
            mUrl = "https://www.app-host.example" + mUrl;
        }
        // The fragment replaces whatever is in fragmentLayout. commit only schedules the
        // transaction, so the bundle set just after it is in place before the fragment is attached
        // on a later main-thread pass.
        fragment = new DycyBaseWebFragment();
        // Get the fragment manager
        FragmentManager manager = getSupportFragmentManager();
        // add/remove fragment
        FragmentTransaction transaction = manager.beginTransaction();
        // replace the fragment on the container with a variation of fragment
        transaction.replace(R.id.fragmentLayout, fragment);
        transaction.commit();

        // data for fragment
        Bundle bundle = new Bundle();
        // The fragment receives the full prefixed URL under the key "webName".
        bundle.putString("webName", mUrl);
        fragment.setArguments(bundle);

        /**
         * 标题栏初期化处理
         */
        initTitleBar();
        setTitleBar(mTitleView);
    }

    @Override
    protected void setListeners() {
        // One shared listener serves every title control and the popup buttons, and tells them
        // apart by identity or id.
        mDycyOnClickListener = new DycyOnClickListener();
        mImageViewHead.setOnClickListener(mDycyOnClickListener);
        mImageViewBack.setOnClickListener(mDycyOnClickListener);
        mImageViewMessage.setOnClickListener(mDycyOnClickListener);
        mButtonSave.setOnClickListener(mDycyOnClickListener);
        mImageViewShare.setOnClickListener(mDycyOnClickListener);
    }

    /**
     * Runs on every resume, so the title bar is reset from the intent values and mUrl is loaded
     * again each time.
     */
    @Override
    protected void initView() {
        mWebView = fragment.getWebView();
        fragment.removeTitlebar();

        /**
         * 判断页面是否启动刷新功能
         */
        if (mRefreshEnabled == null || !mRefreshEnabled.equals("1")) {
            fragment.setRefreshEnable(false);
        }

        // Uses the same keys that dealTitleBar reads. messageCount is absent, so optString returns
        // an empty string and style 2 hides the message hint.
        JSONObject titleObject = new JSONObject();
        try {
            titleObject.put("pageStyleId", mPageStyleId);
            titleObject.put("url", mUrl);
            titleObject.put("title", mTitle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        dealTitleBar(titleObject);

        LogUtil.i(TAG, "onResume--->class:" + this.getClass().getName());
        LogUtil.i(TAG, "onResume--->mUrl:" + mUrl);
        fragment.loadUrl(mUrl);
    }

    @Override
    protected void setTheme() {

    }

    /**
     * Pops the entry pushed in onCreate, using the same class-name key.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        CoreApplication coreApp = (CoreApplication) getApplication();
        coreApp.popActivity(this.getClass().getName());
    }

    /**
     * A new handler is built for each message. Handlers given mHandler can post follow-up work to
     * DycyHandler, and the returned string is whatever the handler produces, or null for an id
     * with no case here.
     */
    @Override
    public String onMessageReceive(AppMessage appMessage) {
        int msgId = appMessage.getMsgId();
        LogUtil.i(TAG, "onMessageReceive--->appMessage:" + appMessage.getContent());
        IMessageHandler messageHandler = null;

        switch (msgId) {
            case 50114:
                messageHandler = new Message50114();
                break;
            case 50222:
                messageHandler = new Message50222();
                break;
            case 70000:
                messageHandler = new Message70000(mHandler);
                break;
            case 70002:
                messageHandler = new Message70002(mHandler);
                break;
            case 50252:
                messageHandler = new Message50252(mHandler, getRootLayout());
                break;
            case 80001:
                messageHandler = new Message80001();
                break;
            case 90002:
                messageHandler = new Message90002();
                break;
            case 50230:
                messageHandler = new Message50230();
                break;
            case 50231:
                messageHandler = new Message50231(mHandler);
                break;
            case 50115:
                messageHandler = new Message50115();
                break;
            // Id 70023 reuses the Message50115 handler.
            case 70023:
                messageHandler = new Message50115();
                break;
            // These ids share MessageDycyCommon, which is built with mHandler and the id;
            // DycyHandler has cases under several of the same numbers.
            case 70001:
            case 70003:
            case 70006:
            case 70007:
            case 70010:
            case 70011:
            case 70015:
            case 70022:
            case 70013:
            case 70040:
            case 70041:
            case 70051:
            case 70043:
            case 70017:
                messageHandler = new MessageDycyCommon(mHandler, msgId);
                break;
            case 70046:
                messageHandler = new Message70046();
                break;
            default:
                break;
        }

        if (messageHandler != null) {
            return messageHandler.handlerMessage(mContext, appMessage);
        } else {
            return null;
        }
    }

    /**
     * Request codes: 1 is the head image picker from message 70011, 5 is the image picker from
     * message 70010, 4 is the identity image result and 4096 is the contact picked for 50222.
     * Results that are not RESULT_OK are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.i(TAG, "onActivityResult--->requestCode:" + requestCode);
        LogUtil.i(TAG, "onActivityResult--->resultCode:" + resultCode);

        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // The picker result for request 1 is read from head_bk.jpg in the private
                    // cache directory and converted to base64. tag defaults to 2 when the picker
                    // returned none. The same file is later renamed to head.jpg when message 70006
                    // reports success.
                    String sFile = DycyUtil.getSDCardPrivateCacheDir(mContext) + File.separator + "head_bk.jpg";
                    Bitmap bitmap = DycyUtil.loadBitmapFromSDCard(sFile);
                    String base64img = DycyUtil.bitmapToBase64(bitmap);
                    int tag = data.getIntExtra("tag", 2);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("base64img", base64img);
                        jsonObject.put("tag", tag);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    fragment.sendMessageToH5(new AppMessage(70005, jsonObject));
                }
                break;
            case 4:
                if (resultCode == RESULT_OK) {
                    String sBkFile = null;
                    String sFileName = null;

                    // msImageType must hold an int from an earlier 70010. Types 0, 1 and 2 choose
                    // fixed file pairs; any other type leaves both names null, and JSONObject.put
                    // with a null value drops the key.
                    int type = Integer.parseInt(msImageType);
                    if (type == 0) {
                        sBkFile = DycyUtil.getSDCardPrivateCacheDir(mContext) + File.separator + "idcard_0_bk.jpg";
                        sFileName = DycyUtil.getSDCardPrivateCacheDir(mContext) + File.separator + "idcard_0.jpg";
                    } else if (type == 1) {
                        sBkFile = DycyUtil.getSDCardPrivateCacheDir(mContext) + File.separator + "idcard_1_bk.jpg";
                        sFileName = DycyUtil.getSDCardPrivateCacheDir(mContext) + File.separator + "idcard_1.jpg";
                    } else if (type == 2) {
                        sBkFile = DycyUtil.getSDCardPrivateCacheDir(mContext) + File.separator + "customer_service_bk.jpg";
                        sFileName = DycyUtil.getSDCardPrivateCacheDir(mContext) + File.separator + "customer_service.jpg";
                    }

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("filename", sFileName);
                        jsonObject.put("bkfilename", sBkFile);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Message 2005 makes DycyHandler start TakeImageRunnable and show a wait
                    // dialog, keeping the decoding off the main thread.
                    Message msg = new Message();
                    msg.what = 2005;
                    msg.obj = jsonObject;
                    mHandler.sendMessage(msg);
                }
                break;
            case 5:
                if (resultCode == RESULT_OK) {
                    // The first picked path serves as both filename and bkfilename, so the list
                    // must hold at least one entry.
                    ArrayList<String> result = data.getStringArrayListExtra("picker_result");
                    LogUtil.i(TAG, "onActivityResult--->result:" + result.get(0));

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("filename", result.get(0));
                        jsonObject.put("bkfilename", result.get(0));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Message msg = new Message();
                    msg.what = 2005;
                    msg.obj = jsonObject;
                    mHandler.sendMessage(msg);
                }
            // This branch only logs the first picked path; nothing is sent on to the page.
            case 6:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> result = data.getStringArrayListExtra("picker_result");
                    LogUtil.i(TAG, "onActivityResult--->result:" + result.get(0));
                }
                break;
            case 4096:
                if (resultCode == RESULT_OK) {
                    // 50222 的联系人结果：{name, phone} 以 50223 回给本页
                    Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null);
                    // The cursor is moved to its first row without checking the result, then
                    // closed after the 50223 reply has been sent.
                    if (cursor != null) {
                        cursor.moveToFirst();
                        JSONObject contact = new JSONObject();
                        try {
                            contact.put("name", cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
                            contact.put("phone", MainActivity.getContactPhone(this, cursor));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        fragment.sendMessageToH5(new AppMessage(50223, contact));
                        cursor.close();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The keyboard is dismissed first. Then, for a stack [A, B], B is popped and A is peeked: the
     * WebView goes back and A's title is applied. For a stack [A], popping leaves nothing to peek,
     * so the activity finishes, as it also does when the stack is already empty.
     */
    @Override
    public void onBackPressed() {
        LogUtil.i(TAG, "onBackPressed--->:");
        //执行返回时候，如果键盘显示则先隐藏键盘
        if (KeyboardManager.getInstance() != null && KeyboardManager.getInstance().isShowing()) {
            KeyboardManager.getInstance().dismiss();
            LogUtil.i(TAG, "onBackPressed--->close keyboard:");
        }
        JSONObject titleObject = null;
        if (!mViewStack.empty()) {
            mViewStack.pop();
            if (!mViewStack.empty()) {
                titleObject = (JSONObject) mViewStack.peek();
            }

            if (titleObject != null) {
                mWebView.stopLoading();
                mWebView.goBack();
                dealTitleBar(titleObject);
            } else {
                this.finish();
            }
        } else {
            this.finish();
        }
    }

    /**
     * 去除掉所有的标题栏中的按钮
     */
    public void HideTitle() {
        if (mRlTitle != null) {
            mImageViewHeadMenu.setVisibility(View.GONE);
            mImageViewHead.setVisibility(View.GONE);
            mImageViewBack.setVisibility(View.GONE);
            mImageViewMessage.setVisibility(View.GONE);
            mImageViewMessageHint.setVisibility(View.GONE);
            mButtonSave.setVisibility(View.GONE);
            mRlTitle.setVisibility(View.GONE);
            mImageViewShare.setVisibility(View.GONE);
        }
    }

    /**
     * Each call inflates a new popup whose three filter buttons use the shared listener. The
     * window is dimmed to 0.5 while the popup shows and restored to 1 by the dismiss listener.
     * Outside touches do not close it, so it closes through a button, which dismisses it after
     * sending 70060.
     */
    protected void showPopWindow() {
        View popwindow_view = LayoutInflater.from(mContext).inflate(R.layout.popwindow_view, null);

        final Button btn_all = (Button) popwindow_view.findViewById(R.id.all);
        final Button btn_income = (Button) popwindow_view.findViewById(R.id.income);
        final Button btn_Withdraw = (Button) popwindow_view.findViewById(R.id.Withdraw);

        //设置每个子布局的事件监听器
        btn_all.setOnClickListener(mDycyOnClickListener);
        btn_income.setOnClickListener(mDycyOnClickListener);
        btn_Withdraw.setOnClickListener(mDycyOnClickListener);
        popupWindow = new PopupWindow(popwindow_view,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        //获得焦点
        popupWindow.setFocusable(true);
        //设置点击区域
        popupWindow.setTouchable(true);
        //点击外部不消失
        popupWindow.setOutsideTouchable(false);
        //添加监听事件
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        backgroundAlpha(0.5f);
        popupWindow.showAsDropDown(mRlTitle);
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        // The title view is inflated here. findViews then adds it to mTitleBar with setTitleBar.
        mTitleView = View.inflate(mContext, R.layout.home_title_view, null);

        // Every title field is assigned here; HideTitle, dealTitleBar and setListeners all
        // dereference these views, so the ids must exist in home_title_view.
        mRlTitle = (RelativeLayout) mTitleView.findViewById(R.id.rl_title);
        mImageViewHeadMenu = (ImageView) mTitleView.findViewById(R.id.iv_head_menu);
        mImageViewHead = (ImageView) mTitleView.findViewById(R.id.iv_head);
        mImageViewBack = (ImageView) mTitleView.findViewById(R.id.iv_back);
        mTextViewTitle = (TextView) mTitleView.findViewById(R.id.tv_title);
        mImageViewMessage = (ImageView) mTitleView.findViewById(R.id.iv_message);
        mImageViewMessageHint = (ImageView) mTitleView.findViewById(R.id.iv_message_hint);
        mButtonSave = (Button) mTitleView.findViewById(R.id.button_text);
        mImageViewShare = (ImageView) mTitleView.findViewById(R.id.shareImg);
    }

    /**
     * 根据各种页面传入的参数统一处理标题状态
     */
    public void dealTitleBar(JSONObject param) {
        LogUtil.i(TAG, "dealTitleBar--->param:" + param);
        if (mRlTitle != null && param != null) {
            //获取传入的数据解析
            mPageStyleId = param.optString("pageStyleId");
            String title = param.optString("title");

            String messageCount = param.optString("messageCount");

            switch (Integer.parseInt(mPageStyleId)) {
                case -1:
                    //隐藏标题栏
                    mRlTitle.setVisibility(View.GONE);
                    break;
                case 0:
                    //去除掉所有的标题栏中的按钮
                    HideTitle();
                    //显示标题栏
                    mRlTitle.setVisibility(View.VISIBLE);

                    //页面title
                    mTextViewTitle.setText(title);
                    break;
                case 1:
                    //去除掉所有的标题栏中的按钮
                    HideTitle();
                    //显示标题栏
                    mRlTitle.setVisibility(View.VISIBLE);

                    mImageViewBack.setVisibility(View.VISIBLE);

                    //页面title
                    mTextViewTitle.setText(title);
                    break;
                case 2:
                    //去除掉所有的标题栏中的按钮
                    HideTitle();
                    //显示标题栏
                    mRlTitle.setVisibility(View.VISIBLE);

                    //Menu
                    mImageViewHeadMenu.setVisibility(View.VISIBLE);
                    mImageViewHead.setVisibility(View.VISIBLE);

                    //页面title
                    mTextViewTitle.setText(title);

                    //Message
                    mImageViewMessage.setVisibility(View.VISIBLE);
                    // INVISIBLE keeps the hint's space in the layout while hiding it, so the icons
                    // do not shift when a count arrives.
                    if (TextUtils.isEmpty(messageCount)) {
                        mImageViewMessageHint.setVisibility(View.INVISIBLE);
                    } else {
                        mImageViewMessageHint.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    //去除掉所有的标题栏中的按钮
                    HideTitle();
                    //显示标题栏
                    mRlTitle.setVisibility(View.VISIBLE);

                    mImageViewBack.setVisibility(View.VISIBLE);

                    //页面title
                    mTextViewTitle.setText(title);

                    //保存按钮
                    mButtonSave.setText(R.string.save);
                    mButtonSave.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    //去除掉所有的标题栏中的按钮
                    HideTitle();
                    //显示标题栏
                    mRlTitle.setVisibility(View.VISIBLE);

                    mImageViewBack.setVisibility(View.VISIBLE);

                    //页面title
                    mTextViewTitle.setText(title);

                    //添加联系人
                    mButtonSave.setText(R.string.import_contacts);
                    mButtonSave.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    //去除掉所有的标题栏中的按钮
                    HideTitle();
                    //显示标题栏
                    mRlTitle.setVisibility(View.VISIBLE);

                    mImageViewBack.setVisibility(View.VISIBLE);

                    //页面title
                    mTextViewTitle.setText(title);

                    //全选
                    mButtonSave.setText(R.string.select_all);
                    mButtonSave.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    //全部活动
                    HideTitle();
                    //显示标题栏
                    mRlTitle.setVisibility(View.VISIBLE);

                    mImageViewBack.setVisibility(View.VISIBLE);

                    //页面title
                    mTextViewTitle.setText(title);

                    //我的活动
                    mButtonSave.setText(R.string.myActs);
                    mButtonSave.setVisibility(View.VISIBLE);
                    break;

                case 7:
                    //others
                    HideTitle();
                    //显示标题栏
                    mRlTitle.setVisibility(View.VISIBLE);

                    mImageViewBack.setVisibility(View.VISIBLE);

                    //页面title
                    mTextViewTitle.setText(title);

                    //右侧按钮名称由页面传入
                    mButtonSave.setText(mRightName);
                    mButtonSave.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    //去除掉所有的标题栏中的按钮
                    HideTitle();
                    //显示标题栏
                    mRlTitle.setVisibility(View.VISIBLE);

                    mImageViewBack.setVisibility(View.VISIBLE);

                    //页面title
                    mTextViewTitle.setText(title);

                    //Share
                    mImageViewShare.setVisibility(View.VISIBLE);
                    break;
                case 9:
                    //去除掉所有的标题栏中的按钮
                    HideTitle();
                    //显示标题栏
                    mRlTitle.setVisibility(View.VISIBLE);

                    mImageViewBack.setVisibility(View.VISIBLE);

                    //页面title
                    mTextViewTitle.setText(title);

                    //筛选
                    mButtonSave.setText(R.string.Filter);
                    mButtonSave.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Controls are matched by reference, so it only works with the view instances created in
     * initTitleBar and showPopWindow. The right button's action depends on the current
     * mPageStyleId: 3, 4, 5 and 6 post 70009, 70007, 70020 and 70049 to DycyHandler, 7 messages
     * the page directly, and 9 opens the filter popup.
     */
    private class DycyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (mImageViewHead == v || mImageViewHeadMenu == v) {
                // Head and menu post 2001, back posts 2000 (handled as onBackPressed), and the
                // message icon posts 2002.
                mHandler.sendEmptyMessage(2001);
            } else if (mImageViewBack == v) {
                mHandler.sendEmptyMessage(2000);
            } else if (mImageViewMessage == v) {
                mHandler.sendEmptyMessage(2002);
            } else if (mButtonSave == v) {
                // msg and the empty JSON object are created before the switch; styles 7 and 9
                // never send msg.
                Message msg = new Message();
                JSONObject jsonObject = new JSONObject();
                switch (Integer.parseInt(mPageStyleId)) {
                    case 3:
                        msg.what = 70009;
                        msg.obj = jsonObject;
                        mHandler.sendMessage(msg);
                        break;
                    case 4:
                        msg.what = 70007;
                        msg.obj = jsonObject;
                        mHandler.sendMessage(msg);
                        break;
                    case 5:
                        //编辑模式
                        msg.what = 70020;
                        msg.obj = jsonObject;
                        mHandler.sendMessage(msg);
                        break;
                    case 6:
                        //全部活动
                        msg.what = 70049;
                        msg.obj = jsonObject;
                        mHandler.sendMessage(msg);
                        break;
                    case 7:
                        //其它功能
                        if (!TextUtils.isEmpty(mRightFunctionNo)) {
                            // parseInt throws NumberFormatException if rightFunctionNo is not
                            // numeric. For 70009 the current title text is added, matching the
                            // reply DycyHandler builds for 70009.
                            int functionNo = Integer.parseInt(mRightFunctionNo);

                            if (functionNo == 70009) {
                                String title = mTextViewTitle.getText().toString();
                                try {
                                    jsonObject.put("title", title);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            AppMessage appMessage = new AppMessage(functionNo, jsonObject);
                            fragment.sendMessageToH5(appMessage);
                        }
                        break;
                    case 9:
                        //Filter pop Window activity
                        showPopWindow();
                        break;
                    default:
                        break;
                }
            } else if (v == mImageViewShare) {
                switch (Integer.parseInt(mPageStyleId)) {
                    case 8:
                        //分享功能
                        if (!TextUtils.isEmpty(mRightFunctionNo)) {
                            int functionNo = Integer.parseInt(mRightFunctionNo);

                            JSONObject jsonObject = new JSONObject();
                            AppMessage appMessage = new AppMessage(functionNo, jsonObject);
                            fragment.sendMessageToH5(appMessage);
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // Popup buttons put the chosen filter's label on the right button, send 70060 with
                // type "0", "1" or "2" for all, income and withdraw, and then close the popup.
                switch (v.getId()) {
                    case R.id.all:
                        //全部
                        mButtonSave.setText(R.string.all);

                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("type", "0");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AppMessage appMessage = new AppMessage(70060, jsonObject);
                        fragment.sendMessageToH5(appMessage);

                        popupWindow.dismiss();
                        break;
                    case R.id.income:
                        //收入
                        mButtonSave.setText(R.string.income);

                        jsonObject = new JSONObject();
                        try {
                            jsonObject.put("type", "1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        appMessage = new AppMessage(70060, jsonObject);
                        fragment.sendMessageToH5(appMessage);

                        popupWindow.dismiss();
                        break;
                    case R.id.Withdraw:
                        //提取
                        mButtonSave.setText(R.string.Withdraw);

                        jsonObject = new JSONObject();
                        try {
                            jsonObject.put("type", "2");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        appMessage = new AppMessage(70060, jsonObject);
                        fragment.sendMessageToH5(appMessage);

                        popupWindow.dismiss();
                        break;
                    default:
                        break;
                }
            }
        }
    }



    /**
     * Created in a field initializer while the activity is being constructed, so it is bound to
     * the main looper. The worker threads report back through it with 2006 and 1010, so all UI and
     * fragment calls happen on the main thread.
     */
    class DycyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.i(TAG, "handleMessage--->msg.what:" + msg.what);

            File dir;

            switch (msg.what) {
                case 2000:
                    onBackPressed();
                    break;
                case 70041:
                    onBackPressed();
                    break;
                case 70000:
                    // The title object is pushed before it is applied, so onBackPressed can later
                    // peek at the previous entry and restore it.
                    mViewStack.push(msg.obj);
                    dealTitleBar((JSONObject) msg.obj);
                    break;
                case 2005:
                    // Starts the base64 conversion of the picked image and shows a cancelable wait
                    // dialog; message 2006 closes it.
                    JSONObject content = (JSONObject) msg.obj;
                    mTakeImageThread = new Thread(new TakeImageRunnable(content));
                    mTakeImageThread.start();

                    String message = getString(R.string.please_wait);
                    mProDialog = ProgressDialog.show(mContext, message, message, true, true);
                    break;
                case 2006:
                    // The dialog is dismissed and cleared before the image result is forwarded to
                    // the page as 70012.
                    if (mProDialog != null) {
                        mProDialog.dismiss();
                        mProDialog = null;
                    }

                    JSONObject jsonObject = (JSONObject) msg.obj;

                    fragment.sendMessageToH5(new AppMessage(70012, jsonObject));
                    break;
                case 70049:
                    JSONObject data = (JSONObject) msg.obj;
                    AppMessage messageData = new AppMessage(70049, data);
                    fragment.sendMessageToH5(messageData);
                    break;
                case 70051:
                    // Turns off the fragment's pull-to-refresh indicator.
                    fragment.mRefreshScrollView.setRefreshing(false);
                    break;
                case 70006:
                    JSONObject resultMsg = (JSONObject) msg.obj;
                    // On success, head_bk.jpg is renamed to head.jpg and three change flags are
                    // set; the bWebViewChange flag makes the next onResume reload the page.
                    Boolean flag = resultMsg.optBoolean("flag");
                    if (flag) {
                        LogUtil.i(TAG, "handleMessage--->flag:" + flag);
                        String sBkFile = DycyUtil.getSDCardPrivateCacheDir(mContext) + File.separator + "head_bk.jpg";
                        String sFileName = DycyUtil.getSDCardPrivateCacheDir(mContext) + File.separator + "head.jpg";

                        File file = new File(sBkFile);
                        file.renameTo(new File(sFileName));

                        /**
                         * 标记头像及网页已变更
                         */
                        TKApplication.hashMapValue.put("bHomeHeadChange", true);
                        TKApplication.hashMapValue.put("bUserHeadChange", true);
                        TKApplication.hashMapValue.put("bWebViewChange", true);
                    }
                    break;
                case LAUNCHER_FLAG:
                    // Opens MainActivity and finishes this one.
                    startMainActivity();
                    break;
                case 70003:
                    content = (JSONObject) msg.obj;
                    DycyUtil.saveImage(mContext, content);
                    break;
                case 70002:
                    content = (JSONObject) msg.obj;
                    // The base64 image is written to head.jpg on a new thread, and LAUNCHER_FLAG
                    // is posted after LAUNCHER_TIME, which is 1 millisecond. The delayed message
                    // does not wait for the thread to finish.
                    final String sBase64img = content.optString("base64img");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String filename = DycyUtil.getSDCardPrivateCacheDir(DycyBaseWebActivity.this) + File.separator + "head.jpg";
                            DycyUtil.decoderBase64File(filename, sBase64img);
                        }
                    }).start();

                    mHandler.sendEmptyMessageDelayed(LAUNCHER_FLAG, LAUNCHER_TIME);
                    break;
                case 70010:
                    JSONObject jsonObject3 = (JSONObject) msg.obj;
                    // The type is kept so that the result and TakeImageRunnable can use it. The
                    // picker offers the camera with select_mode 0, max_num 9 and image_type 2, and
                    // its result returns under request code 5.
                    msImageType = jsonObject3.optString("type");

                    Intent intent = new Intent(mContext, PhotoPickerActivity.class);
                    intent.putExtra("is_show_camera", true);
                    intent.putExtra("select_mode", 0);
                    intent.putExtra("max_num", 9);

                    intent.putExtra("image_type", 2);

                    startActivityForResult(intent, 5);

                    break;
                case 1010:
                    // The contact list built by GetContactsRunnable is forwarded to the page as
                    // 70008 after the wait dialog is closed.
                    if (mProDialog != null) {
                        mProDialog.dismiss();
                    }

                    JSONObject jsonObject2 = (JSONObject) msg.obj;

                    fragment.sendMessageToH5(new AppMessage(70008, jsonObject2));
                    break;
                case 70007:
                    // Reading every contact runs on a worker thread behind a wait dialog; the
                    // thread answers with message 1010.
                    mGetContactsThread = new Thread(new GetContactsRunnable());
                    mGetContactsThread.start();

                    message = getString(R.string.please_wait);
                    mProDialog = ProgressDialog.show(mContext, message, message, true, true);
                    break;
                case 70009:
                    // Replies with the same id, 70009, carrying the text currently shown as the
                    // title.
                    jsonObject2 = new JSONObject();
                    try {
                        String title = mTextViewTitle.getText().toString();
                        jsonObject2.put("title", title);
                        LogUtil.i(TAG, "handleMessage--->title:" + title);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    fragment.sendMessageToH5(new AppMessage(msg.what, jsonObject2));
                    break;
                case 70011:
                    // The change flags are cleared before the picker opens. The width, height and
                    // tag from the page are passed on, with 0 when absent, and the result returns
                    // under request code 1.
                    TKApplication.hashMapValue.put("bHomeHeadChange", false);
                    TKApplication.hashMapValue.put("bWebViewChange", false);

                    JSONObject jsonObject1 = (JSONObject) msg.obj;

                    intent = new Intent(mContext, PhotoPickerActivity.class);
                    intent.putExtra("is_show_camera", true);
                    intent.putExtra("select_mode", 0);
                    intent.putExtra("max_num", 9);

                    intent.putExtra("width", jsonObject1.optInt("width"));
                    intent.putExtra("height", jsonObject1.optInt("height"));
                    intent.putExtra("tag", jsonObject1.optInt("tag"));

                    intent.putExtra("image_type", 1);

                    startActivityForResult(intent, 1);

                    break;
                case 70015:
                    content = (JSONObject) msg.obj;
                    // setting_type 1 stores the hint status, 2 checks for an upgrade and rebuilds
                    // the version name, and 3 clears the internal cache; other values skip
                    // straight to the reply. The reply 70016 echoes the status, sends the page's
                    // own version_name unless type 2 replaced it, and recomputes cache_size,
                    // keeping the page's value if getCacheSize throws.
                    int nType = content.optInt("setting_type");
                    String version_name = content.optString("version_name");
                    String cache_size = content.optString("cache_size");
                    int message_hint_status = content.optInt("message_hint_status");
                    LogUtil.i(TAG, "handleMessage--->setting_type:" + nType);
                    LogUtil.i(TAG, "handleMessage--->version_name:" + version_name);
                    LogUtil.i(TAG, "handleMessage--->cache_size:" + cache_size);

                    switch (nType) {
                        case 1:
                            /**
                             * 网络消息开关
                             */
                            PreferencesUtil.putInt(mContext, MESSAGE_HINT_STATUS, message_hint_status);
                            break;
                        case 2:
                            /**
                             * 版本更新
                             */
                            UpgradeManager.getInstance(mContext).checkUpgradeInfo("UPGRADE_URL");
                            version_name = "v" + AppUtil.getVersionName(mContext) + getString(R.string.version);
                            break;
                        case 3:
                            /**
                             * 清除缓存
                             */
                            DycyUtil.cleanInternalCache(mContext);
                            break;
                    }

                    jsonObject = new JSONObject();
                    try {
                        jsonObject.put("message_hint_status", message_hint_status);
                        jsonObject.put("version_name", version_name);
                        dir = mContext.getCacheDir();
                        try {
                            cache_size = DycyUtil.getCacheSize(dir);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        jsonObject.put("cache_size", cache_size);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    LogUtil.i(TAG, "handleMessage--->message_hint_status:" + message_hint_status);
                    LogUtil.i(TAG, "handleMessage--->version_name:" + version_name);
                    LogUtil.i(TAG, "handleMessage--->cache_size:" + cache_size);

                    fragment.sendMessageToH5(new AppMessage(70016, jsonObject));
                    break;
                case 70013:
                    // Replies 70014 with the stored hint status (0 when never set), "v" plus the
                    // app version name, and the cache size, which stays "" if computing it fails.
                    jsonObject = new JSONObject();
                    try {
                        message_hint_status = PreferencesUtil.getInt(mContext, MESSAGE_HINT_STATUS, 0);
                        jsonObject.put(MESSAGE_HINT_STATUS, message_hint_status);

                        version_name = "v" + AppUtil.getVersionName(mContext);
                        jsonObject.put("version_name", version_name);

                        dir = mContext.getCacheDir();
                        cache_size = "";
                        try {
                            cache_size = DycyUtil.getCacheSize(dir);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        jsonObject.put("cache_size", cache_size);

                        LogUtil.i(TAG, "handleMessage--->message_hint_status:" + message_hint_status);
                        LogUtil.i(TAG, "handleMessage--->version_name:" + version_name);
                        LogUtil.i(TAG, "handleMessage--->file:" + dir);
                        LogUtil.i(TAG, "handleMessage--->cache_size:" + cache_size);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    fragment.sendMessageToH5(new AppMessage(70014, jsonObject));
                    break;
                case 70022:
                    //进入引导页面
                    Intent intent1 = new Intent(mContext, GuideActivity.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);

                    /**
                     * clear sign_status
                     */
                    sendMessage50042("sign_status", "");
                    /**
                     * clear token_id
                     */
                    sendMessage50042("token_id", "");

                    /**
                     *  close Activity
                     */
                    CoreApplication coreApp = (CoreApplication)getApplication();
                    coreApp.clearActivityStack();
                    break;
                case 70043:
                    // Restarts at the app's own launch activity, clearing any activities above it.
                    Intent i = getBaseContext().getPackageManager()
                            .getLaunchIntentForPackage( getBaseContext().getPackageName() );
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    break;
                case 70040:
                    /**
                     * 页面跳转
                     */
                    content = (JSONObject) msg.obj;
                    // The first match in order decides the target: loginIndex.html, setPass.html,
                    // myInfo.html, realname.html, idCardInfo.html, and otherwise a new
                    // DycyBaseWebActivity. For example, "/m/user/myInfo.html" opens UserActivity2.
                    // The login target gets a fixed URL instead of the page's. The first three
                    // targets use CLEAR_TOP, and isRefreshWhenBack and leftFunctionNo are stored
                    // on this activity for onRestart.
                    String pageStyleId = content.optString("pageStyleId");
                    String title = content.optString("title");
                    String url = content.optString("url");
                    String jumpFlag = content.optString("jumpFlag");
                    String refreshEnabled = content.optString("refreshEnabled");
                    String rightName = content.optString("rightName");
                    String rightFunctionNo = content.optString("rightFunctionNo");

                    mIsRefreshWhenBack = content.optString("isRefreshWhenBack");
                    mLeftFunctionNo = content.optString("leftFunctionNo");
                    if (url != null && url.contains("loginIndex.html")) {
                        intent = new Intent(mContext, LoginActivity.class);
                        intent.putExtra("pageStyleId", pageStyleId);
                        intent.putExtra("title", title);
                        intent.putExtra("jumpFlag", jumpFlag);
                        intent.putExtra("refreshEnabled", refreshEnabled);
                        intent.putExtra("rightName", rightName);
                        intent.putExtra("rightFunctionNo", rightFunctionNo);
                        if (TKApplication.mbUrlZip) {
                            intent.putExtra("url", "www/m/dycylogin/loginIndex.html");
                        } else {
                            intent.putExtra("url", "https://www.app-host.example" + "/m/login/index.html");
                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } else if (url != null && url.contains("setPass.html")) {
                        intent = new Intent(mContext, LoginActivity3.class);
                        intent.putExtra("pageStyleId", pageStyleId);
                        intent.putExtra("url", url);
                        intent.putExtra("title", title);
                        intent.putExtra("jumpFlag", jumpFlag);
                        intent.putExtra("refreshEnabled", refreshEnabled);
                        intent.putExtra("rightName", rightName);
                        intent.putExtra("rightFunctionNo", rightFunctionNo);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } else if (url != null && url.contains("myInfo.html")) {
                        intent = new Intent(mContext, UserActivity2.class);
                        intent.putExtra("pageStyleId", pageStyleId);
                        intent.putExtra("url", url);
                        intent.putExtra("title", title);
                        intent.putExtra("jumpFlag", jumpFlag);
                        intent.putExtra("refreshEnabled", refreshEnabled);
                        intent.putExtra("rightName", rightName);
                        intent.putExtra("rightFunctionNo", rightFunctionNo);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } else if (url != null && url.contains("realname.html")) {
                        intent = new Intent(mContext, UserActivity3.class);
                        intent.putExtra("pageStyleId", pageStyleId);
                        intent.putExtra("url", url);
                        intent.putExtra("title", title);
                        intent.putExtra("jumpFlag", jumpFlag);
                        intent.putExtra("refreshEnabled", refreshEnabled);
                        intent.putExtra("rightName", rightName);
                        intent.putExtra("rightFunctionNo", rightFunctionNo);
                    } else if (url != null && url.contains("idCardInfo.html")) {
                        intent = new Intent(mContext, UserActivity4.class);
                        intent.putExtra("pageStyleId", pageStyleId);
                        intent.putExtra("url", url);
                        intent.putExtra("title", title);
                        intent.putExtra("jumpFlag", jumpFlag);
                        intent.putExtra("refreshEnabled", refreshEnabled);
                        intent.putExtra("rightName", rightName);
                        intent.putExtra("rightFunctionNo", rightFunctionNo);
                    } else {
                        intent = new Intent(mContext, DycyBaseWebActivity.class);
                        intent.putExtra("pageStyleId", pageStyleId);
                        intent.putExtra("url", url);
                        intent.putExtra("title", title);
                        intent.putExtra("jumpFlag", jumpFlag);
                        intent.putExtra("refreshEnabled", refreshEnabled);
                        intent.putExtra("rightName", rightName);
                        intent.putExtra("rightFunctionNo", rightFunctionNo);
                    }
                    startActivity(intent);
                    break;
                case 70017:
                    /**
                     * 消息通知
                     */
                    content = (JSONObject) msg.obj;
                    // Stores the unread message count in the shared application map as a string.
                    String messageCount = content.optString("messageCount");
                    TKApplication.hashMapValue.put("messageCount", messageCount);
                    break;
                case 70001:
                    /**
                     * 打开开户页面
                     */
                    content = (JSONObject) msg.obj;
                    // Opens the account-opening screen with the URL the page supplied.
                    url = content.optString("url");
                    LogUtil.i(TAG, "handleMessage--->url:" + url);
                    intent = new Intent(mContext, OpenAccountActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    break;
                case 70020:
                    content = (JSONObject) msg.obj;
                    // Echoes the content back to the page under the same id, 70020.
                    fragment.sendMessageToH5(new AppMessage(70020, content));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on a worker thread, so it may only query and post; the result reaches the page through
     * message 1010.
     */
    class GetContactsRunnable implements Runnable {

        public GetContactsRunnable() {

        }

        @Override
        public void run() {
            JSONObject jsonContacts = new JSONObject();
            JSONArray contactsArray = new JSONArray();
            int count = 0;

            /**
             * 得到ContentResolver对象
             */
            ContentResolver cr = getContentResolver();
            /**
             * 查询电话本中的所有联系人
             */
            Cursor contactCursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);

            // An empty contact table skips the loop and replies with count 0 and an empty array.
            if (contactCursor.moveToFirst()) {
                int idColumn = contactCursor.getColumnIndex(ContactsContract.Contacts._ID);
                int nameColumn = contactCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                do {
                    String contact_id = contactCursor.getString(idColumn);// 得到id
                    String name = contactCursor.getString(nameColumn);// 得到name
                    int phoneCount = contactCursor.getInt(contactCursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                    // Only contacts flagged with a phone number get the second query, which
                    // selects their phone rows by contact_id.
                    if (phoneCount > 0) {
                        /**
                         * 得到手机号码
                         */
                        Cursor phoneCursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                "contact_id=" + contact_id, null, null);
                        /**
                         * 因为每个联系人可能有多个电话号码 所以需要遍历
                         */

                        if (phoneCursor.moveToFirst()) {
                            boolean bExit = false;
                            do {
                                int numberIndex = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                                int typeIndex = phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                                int phone_type = phoneCursor.getInt(typeIndex);
                                String phoneNumber = phoneCursor.getString(numberIndex);
                                switch (phone_type) {
                                    case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                                        JSONObject content = new JSONObject();
                                        try {
                                            content.put("name", name);
                                            content.put("phoneNumber", phoneNumber);

                                            contactsArray.put(content);
                                            // count rises once per mobile number rather than once
                                            // per contact. Two contacts, one with two mobile
                                            // numbers, give count 3, and numbers of other types
                                            // are skipped.
                                            count++;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                if (bExit) {
                                    break;
                                }
                            } while (phoneCursor.moveToNext());
                        }

                        if (!phoneCursor.isClosed()) {
                            phoneCursor.close();
                        }
                    }


                } while (contactCursor.moveToNext());
            }

            if (!contactCursor.isClosed()) {
                contactCursor.close();
            }

            try {
                jsonContacts.put("count", count);
                jsonContacts.put("contacts", contactsArray);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Message msg = new Message();
            msg.what = 1010;
            msg.obj = jsonContacts;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * The content object comes from message 2005; only its bkfilename is read.
     */
    class TakeImageRunnable implements Runnable {
        JSONObject mJSONObject = null;

        public TakeImageRunnable(JSONObject content) {
            mJSONObject = content;
        }

        @Override
        public void run() {
            // The file is decoded through DycyUtil with 800 and 600 as the requested size, then
            // encoded to base64.
            Bitmap bitmap = DycyUtil.decodeSampledBitmapFromFile(mJSONObject.optString("bkfilename"), 800, 600);
            String base64img = DycyUtil.bitmapToBase64(bitmap);

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("base64img", base64img);
                // msImageType is read when the thread runs, so a 70010 that arrives in between
                // changes the reported type.
                jsonObject.put("type", msImageType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Message msg = new Message();
            msg.what = 2006;
            msg.obj = jsonObject;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 获取显示层
     *
     * @return
     */
    public View getRootLayout() {
        // Passed to Message50252 by onMessageReceive.
        return rootLayout;
    }

    /**
     * 设置标题栏
     *
     * @param titleBar
     */
    public void setTitleBar(View titleBar) {
        // Called once, from findViews; adding the same view again would throw, because it already
        // has a parent.
        mTitleBar.addView(titleBar);
    }

    /**
     * Registers the Home key receiver
     *
     * @param context
     */
    private void registerHomeKeyReceiver(Context context) {
        // A new receiver is created on each onResume and listens for ACTION_CLOSE_SYSTEM_DIALOGS,
        // which the system sends when the Home key is pressed, among other cases.
        mHomeKeyReceiver = new HomeWatcherReceiver();
        final IntentFilter homeFilter = new IntentFilter();
        homeFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(mHomeKeyReceiver, homeFilter);
    }

    /**
     * Unregisters the Home key receiver
     *
     * @param context
     */
    private void unregisterHomeKeyReceiver(Context context) {
        // The null check covers an onPause that arrives before any registration; the field keeps
        // the receiver from the latest onResume.
        if (null != mHomeKeyReceiver) {
            context.unregisterReceiver(mHomeKeyReceiver);
        }
    }

    /**
     * Jump to MainActivity and close this page.
     */
    private void startMainActivity() {
        // Used by LAUNCHER_FLAG; the current activity is finished after MainActivity starts.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        this.finish();
    }

    /**
     * Receives the Home key broadcast
     */
    private HomeWatcherReceiver mHomeKeyReceiver = null;

    /**
     * Send key value to Message 50042
     * @param key
     * @param value
     */
    private void sendMessage50042(String key, String value) {
        // Runs the Message50042 handler directly and synchronously with a key and value pair,
        // without going through ModuleManager.
        JSONObject params = new JSONObject();
        try {
            params.put("key", key);
            params.put("value", value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppMessage appMessage = new AppMessage(50042, params);
        Message50042 message50042 = new Message50042();
        message50042.handlerMessage(this, appMessage);
    }
}
