/*
 * Hosts the app's five tab pages, each a web fragment in a view pager with a bottom indicator, and
 * acts as the native hub for numbered AppMessage requests from those pages. onMessageReceive picks
 * a handler object by message id and passes mHandler to many of them. mHandler's switch on
 * msg.what does the UI work on the main thread: drawers, tab switches, launching activities, and
 * relaying results back to the current page. Worker threads and network callbacks post their
 * results back to mHandler. Per-tab stacks of title-bar JSON drive title restoration on back
 * press, and a second back press within two seconds exits.
 */
package com.android.fcsc.s.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.fcsc.s.DycyUtil;
import com.android.fcsc.s.IConstant;
import com.android.fcsc.s.LogUtil;
import com.android.fcsc.s.R;
import com.android.fcsc.s.TKApplication;
import com.android.fcsc.s.fragment.DycyBaseWebFragment;
import com.android.fcsc.s.fragment.DycyCommunityFragment;
import com.android.fcsc.s.fragment.DycyCustomerFragment;
import com.android.fcsc.s.fragment.DycyDiscoveryFragment;
import com.android.fcsc.s.fragment.DycyHomeFragment;
import com.android.fcsc.s.fragment.YyxgMineFragment;
import com.android.fcsc.s.message.handler.Message50101;
import com.android.fcsc.s.message.handler.Message50102;
import com.android.fcsc.s.message.handler.Message50108;
import com.android.fcsc.s.message.handler.Message50115;
import com.android.fcsc.s.message.handler.Message50222;
import com.android.fcsc.s.message.handler.Message50230;
import com.android.fcsc.s.message.handler.Message50231;
import com.android.fcsc.s.message.handler.Message50240;
import com.android.fcsc.s.message.handler.Message50252;
import com.android.fcsc.s.message.handler.Message50260;
import com.android.fcsc.s.message.handler.Message50261;
import com.android.fcsc.s.message.handler.Message50263;
import com.android.fcsc.s.message.handler.Message50264;
import com.android.fcsc.s.message.handler.Message50270;
import com.android.fcsc.s.message.handler.Message50271;
import com.android.fcsc.s.message.handler.Message50273;
import com.android.fcsc.s.message.handler.Message50275;
import com.android.fcsc.s.message.handler.Message50276;
import com.android.fcsc.s.message.handler.Message70000;
import com.android.fcsc.s.message.handler.Message70046;
import com.android.fcsc.s.message.handler.Message70053;
import com.android.fcsc.s.message.handler.Message90002;
import com.android.fcsc.s.message.handler.Message90004;
import com.android.fcsc.s.message.handler.MessageDycyCommon;
import com.android.fcsc.s.open.OpenAccountActivity;
import com.android.fcsc.s.receiver.HomeWatcherReceiver;
import com.android.fcsc.s.receiver.ScreenReceiver;
import com.android.fcsc.s.service.GestureLockService;
import com.android.fcsc.s.service.PollingUtils;
import com.android.fcsc.s.widget.BaseViewPager;
import com.android.fcsc.s.widget.IndicatorView;
import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.compatible.DialogFrame;
import com.android.thinkive.framework.fragment.BaseWebFragment;
import com.android.thinkive.framework.keyboard.KeyboardManager;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.message.handler.Message50020;
import com.android.thinkive.framework.message.handler.Message50042;
import com.android.thinkive.framework.module.IModule;
import com.android.thinkive.framework.module.ModuleManager;
import com.android.thinkive.framework.network.ResponseListener;
import com.android.thinkive.framework.network.http.HttpService;
import com.android.thinkive.framework.util.Log;
import com.android.thinkive.framework.util.PreferencesUtil;
import com.android.thinkive.gesturelock.GestureLockManager;
import com.lling.photopicker.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing IModule lets ModuleManager deliver page messages to onMessageReceive while the
 * activity is registered, which happens only between onResume and onPause.
 */
public class MainActivity extends BaseActivity implements IModule, IConstant {

    /**
     * Window in milliseconds for the second back press that exits. A first press at 10000 ms shows
     * the toast. A second press at 11500 ms differs by 1500, which is not above 2000, so the app
     * exits. A press at 12500 ms instead differs by 2500, so the toast is shown again and the
     * window restarts.
     */
    private static final int INTERVAL_TIME = 2000;
    protected final String TAG = getClass().getSimpleName();
    protected final boolean Debug = true;
    /**
     * Starting at 0 means the first press is always far more than INTERVAL_TIME after it, so the
     * first press only shows the toast.
     */
    private long mFirstPressedBackKeyTime = 0;// 第一次按下返回键的时间
    /**
     * Index of the tab on screen. It selects both the fragment that replies go to and the title
     * stack used by SaveTitleBar and GetTitleBar. It is set by indicator clicks, onPageSelected
     * and handler code 1007.
     */
    private int mCurrentItem = 0;
    /**
     * Wait dialog for the upload started in onActivityResult request 4098. It is dismissed by
     * handler codes 1008 and 1009.
     */
    private DialogFrame dialog;
    private NavigationView mLeftNavigationView;
    private NavigationView mRightNavigationView;
    private DrawerLayout mDrawerLayout;
    public BaseViewPager mViewpager;
    private FragmentAdapter mAdapter;
    /**
     * The label, normal-icon and selected-icon arrays are parallel: entry i belongs to tab i. Each
     * holds five entries to match the five fragments added in setupViewPager.
     */
    private int[] mTextIds = new int[] {R.string.item1, R.string.item2, R.string.item3,R.string.item4,R.string.item5};
    private int[] mNormalIds = new int[] {R.drawable.tab_home, R.drawable.tab_classfiy,
    R.drawable.tab_publish, R.drawable.tab_shopping_car, R.drawable.tab_me};
    private int[] mSelectIds = new int[] {R.drawable.tab_home_s, R.drawable.tab_classify_s,
            R.drawable.tab_publish_s, R.drawable.tab_shopping_car_s, R.drawable.tab_me_s};
    private IndicatorView    mIndicatorView;
    protected Context       mContext;

    // 存储titlebar数据结构
    private Stack mViewStack0 = new Stack<JSONObject>();
    /**
     * Each tab has its own stack, mViewStack0 to mViewStack4 for tabs 0 to 4. InitTitleBar pushes
     * a root title into each. SaveTitleBar pushes on top of it, and GetTitleBar pops but never
     * below one entry, so the root title stays.
     */
    private Stack mViewStack1 = new Stack<JSONObject>();
    private Stack mViewStack2 = new Stack<JSONObject>();
    private Stack mViewStack3 = new Stack<JSONObject>();
    private Stack mViewStack4 = new Stack<JSONObject>();

    /**
     * Base64 of the last image sent with 50274, replaced on every call.
     */
    private String imgBase64 = "";
    private ActionBar mActionBar = null;
    private Thread mGetContactsThread = null;
    /**
     * Image type taken from the 70010 request's "type". It is read later by onActivityResult
     * request 4 through Integer.parseInt and echoed by TakeImageRunnable, so it must survive the
     * round trip through the picker activity.
     */
    private String msImageType;
    private ImageView mImageView;
    private Thread mTakeImageThread = null;
    /**
     * Shared by the contacts flow (70007 to 1010) and the image flow (2005 to 2006). Each flow
     * shows it before starting its thread and dismisses it when the result arrives.
     */
    private ProgressDialog mProDialog = null;
    /**
     * Overwritten with "moduleName" on every received message. The 50223 and 50272 replies attach
     * the value from the most recent message as their source module.
     */
    private String mSourceModule;

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs on the
     * main looper. Worker threads and network callbacks can therefore post here and touch views
     * safely.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil.i(TAG, "handleMessage--->msg.what:" + msg.what);
            switch (msg.what) {
                // Codes 1001 to 1004 close or open the left and right drawers. onCreate locks the
                // drawers closed against swipes, but opening from code is still allowed under that
                // lock mode, so these codes are the only way they open.
                case 1001:
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                    break;

                case 1002:
                    mDrawerLayout.openDrawer(Gravity.LEFT);
                    break;

                case 1003:
                    mDrawerLayout.openDrawer(Gravity.RIGHT);
                    break;

                case 1004:
                    mDrawerLayout.closeDrawer(Gravity.RIGHT);
                    break;

                // Codes 1005 and 1006 show or remove the bottom tab indicator, for example while a
                // page has pushed a sub-page title.
                case 1005:
                    mIndicatorView.setVisibility(View.VISIBLE);
                    break;

                case 1006:
                    mIndicatorView.setVisibility(View.GONE);
                    break;

                // Switches to tab msg.arg1 without animation and records it. When obj carries a
                // non-empty "params" and the target is a BaseWebFragment, the whole content is
                // forwarded to that page as message 50113.
                case 1007:
                {
                    mViewpager.setCurrentItem(msg.arg1, false);
                    mCurrentItem = msg.arg1;

                    JSONObject content = (JSONObject) msg.obj;
                    if (content != null && !TextUtils.isEmpty(content.optString("params"))) {
                        if (mAdapter.getItem(msg.arg1) instanceof BaseWebFragment) {
                            final BaseWebFragment webFragment = (BaseWebFragment) mAdapter.getItem(msg.arg1);
                            sendMessage50113(webFragment, content);
                        }
                    }
                }
                break;

                // Upload succeeded. The Bundle's "path" is the local file that was sent. Its image
                // is encoded and reported to the current page as 50274 with error_no "0", then the
                // wait dialog is closed. Failures while closing it are only logged.
                case 1008:
                {
                    Bundle data = msg.getData();
                    String sFileName = (String) data.get("path");

                    // 图片上传成功，发送给H5
                    sendMessage50274("0", sFileName);
                    try {
                        if(dialog != null) {
                            dialog.unWaitDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

                // Upload failed. The same file is still encoded and reported, but with error_no
                // "-1", so the page gets the image either way and decides by the code.
                case 1009:
                {
                    Bundle data = msg.getData();
                    String filePath = (String) data.get("path");

                    // 图片上传失败
                    sendMessage50274("-1", filePath);
                    try {
                        if(dialog != null) {
                            dialog.unWaitDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

                // Result from GetContactsRunnable. obj is the JSON with "count" and "contacts".
                // The dialog is dismissed, and the result reaches the page as 70008 only when the
                // current tab is a DycyBaseWebFragment.
                case 1010:
                {
                    if (mProDialog != null) {
                        mProDialog.dismiss();
                    }

                    if (mAdapter.getItem(mCurrentItem) instanceof DycyBaseWebFragment) {
                        DycyBaseWebFragment webFragment = (DycyBaseWebFragment) mAdapter.getItem(mCurrentItem);
                        JSONObject content = (JSONObject) msg.obj;
                        webFragment.sendMessageToH5(new AppMessage(70008, content));
                    }
                }
                break;

                // Lets a page trigger the same logic as the hardware back key.
                case 2000: {
                    onBackPressed();
                }
                break;

                // Clears the shared "bHomeHeadChange" flag before opening the user page. When
                // TKApplication.mbUrlZip is set, a relative path into bundled content is used;
                // otherwise a full web address is used.
                case 2001: {
                    TKApplication.hashMapValue.put("bHomeHeadChange", false);
                    Intent intent = new Intent(MainActivity.this, UserActivity.class);
                    if (TKApplication.mbUrlZip) {
                        intent.putExtra("url", "www/m/dycyhome/myIndex.html");
                    } else {
                        intent.putExtra("url", "https://www.mall.example/m/dycyhome/myIndex.html");
                    }

                    startActivity(intent);
                }
                break;

                // Opens the message page, choosing a bundled or remote address by the same
                // mbUrlZip rule as 2001.
                case 2002: {
                    Intent intent = new Intent(MainActivity.this, MessageActivity.class);
                    if (TKApplication.mbUrlZip) {
                        intent.putExtra("url", "www/m/dycyhome/noticeIndex.html");
                    } else {
                        intent.putExtra("url", "https://www.mall.example/m/dycyhome/noticeIndex.html");
                    }
                    startActivity(intent);
                }
                break;

                // Starts image encoding off the main thread with content holding "filename" and
                // "bkfilename". It then shows an indeterminate, cancelable progress dialog; the
                // encoded result comes back as code 2006.
                case 2005: {
                    JSONObject content = (JSONObject) msg.obj;
                    mTakeImageThread = new Thread(new TakeImageRunnable(content));
                    mTakeImageThread.start();

                    String message = getString(R.string.please_wait);

                    mProDialog = ProgressDialog.show(mContext,
                            message, message, true, true);
                }
                break;

                // The dialog is nulled here so a later flow starts fresh. The JSON from
                // TakeImageRunnable ("base64img", "type") is relayed as 70012 to the current page
                // when it is a DycyBaseWebFragment.
                case 2006: {
                    if (mProDialog != null) {
                        mProDialog.dismiss();
                        mProDialog = null;
                    }

                    JSONObject jsonObject = (JSONObject) msg.obj;
                    if (mAdapter.getItem(mCurrentItem) instanceof DycyBaseWebFragment) {
                        DycyBaseWebFragment webFragment = (DycyBaseWebFragment) mAdapter.getItem(mCurrentItem);
                        webFragment.sendMessageToH5(new AppMessage(70012, jsonObject));
                    }
                }
                break;

                case 2007: {
                    mIndicatorView.invalidate();
                }
                    break;

                // 新浪微博客户端安装检测结果
                case 2008: {
                    // obj must be a boxed Integer; unboxing a null obj throws
                    // NullPointerException. Only the value 1 (client app missing) shows a toast,
                    // and other values do nothing.
                    int ret = (int) msg.obj;
                    switch (ret) {
                        case 1:// 未安装新浪微博客户端
                            Toast.makeText(getApplicationContext(), "请安装新浪微博", Toast.LENGTH_SHORT).show();
                            break;

                        default:
                            break;
                    }
                    break;
                }

                // Opens OpenAccountActivity with the page-supplied "url"; a missing key passes ""
                // because optString returns an empty string.
                case 70001: {
                    JSONObject content = (JSONObject) msg.obj;
                    String sUrl = content.optString("url");        // url
                    Intent intent = new Intent(MainActivity.this, OpenAccountActivity.class);
                    intent.putExtra("url", sUrl);
                    startActivity(intent);
                }
                break;

                // Saving is handed to DycyUtil.saveImage with the raw request content.
                case 70003: {
                    JSONObject content = (JSONObject) msg.obj;
                    DycyUtil.saveImage(MainActivity.this, content);
                    break;
                }

                // Starts the contacts scan on its own thread and shows the shared progress dialog;
                // the result arrives as code 1010.
                case 70007: {
                    mGetContactsThread = new Thread(new GetContactsRunnable());
                    mGetContactsThread.start();

                    String message = getString(R.string.please_wait);

                    mProDialog = ProgressDialog.show(MainActivity.this,
                            message, message, true, true);
                }
                break;

                // Relays the content back to the current page under the same id 70009, but only if
                // that page is a DycyBaseWebFragment.
                case 70009: {
                    if (mAdapter.getItem(mCurrentItem) instanceof DycyBaseWebFragment) {
                        DycyBaseWebFragment webFragment = (DycyBaseWebFragment) mAdapter.getItem(mCurrentItem);
                        JSONObject content = (JSONObject) msg.obj;
                        webFragment.sendMessageToH5(new AppMessage(70009, content));
                    }
                }
                break;

                // Keeps "type" for the later result, then opens the photo picker with camera
                // enabled, select mode 0 and at most 9 images. Request code 5 routes the result to
                // onActivityResult, which uses only the first chosen path.
                case 70010: {
                    JSONObject content = (JSONObject) msg.obj;
                    msImageType = content.optString("type");
                    Intent intent = new Intent(MainActivity.this, PhotoPickerActivity.class);
                    intent.putExtra("is_show_camera", true);
                    intent.putExtra("select_mode", 0);
                    intent.putExtra("max_num", 9);
                    startActivityForResult(intent, 5);
                    break;
                }

                // Reaches here only when tab 0 is current, because onMessageReceive drops 70017
                // otherwise. Forcing pageStyleId "2" and the first tab label redraws the home
                // title bar with the page's message count.
                case 70017: {
                    JSONObject content = (JSONObject)msg.obj;
                    String messageCount = content.optString("messageCount"); // messageCount

                    try {
                        content.put("pageStyleId", "2");
                        content.put("title", getString(R.string.item1));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ((DycyBaseWebFragment)mAdapter.getItem(0)).dealTitleBar(content);

                    // The sound plays only when "message_hint_status" is above 0 and messageCount
                    // parses above 0. Default 0 means silent. For "3" with status 1 it plays; for
                    // "0" it stays silent; a non-numeric count throws NumberFormatException.
                    int message_hint_status = PreferencesUtil.getInt(mContext, "message_hint_status", 0);
                    if (!TextUtils.isEmpty(messageCount)) {
                        if (Integer.parseInt(messageCount) > 0 && message_hint_status > 0) {
                            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
                            r.play();
                        }
                    }
                }
                break;

                // Relays the content back to the current page as 70020 when that page is a
                // DycyBaseWebFragment.
                case 70020: {
                    if (mAdapter.getItem(mCurrentItem) instanceof DycyBaseWebFragment) {
                        DycyBaseWebFragment webFragment = (DycyBaseWebFragment) mAdapter.getItem(mCurrentItem);
                        JSONObject content = (JSONObject) msg.obj;
                        webFragment.sendMessageToH5(new AppMessage(70020, content));
                    }
                    break;
                }

                // Both ids sign the user out. They open GuideActivity with FLAG_ACTIVITY_CLEAR_TOP
                // and store empty "sign_status" and "token_id" through Message50042. Then they
                // call clearActivityStack on the application's activity registry, which includes
                // this activity through pushActivity in onCreate.
                case 70022:
                case 70043: {
                    Intent intent = new Intent(mContext, GuideActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    sendMessage50042("sign_status", "");
                    sendMessage50042("token_id", "");
                    ((CoreApplication) getApplication()).clearActivityStack();
                }
                break;

                // Copies the page's request into extras for DycyBaseWebActivity, with "" for each
                // missing key. Two keys are renamed on the way, "isRefreshWhenBack" to
                // "mIsRefreshWhenBack" and "leftFunctionNo" to "mLeftFunctionNo", so the receiving
                // activity must read the new names.
                case 70040: {
                    JSONObject content = (JSONObject) msg.obj;

                    String pageStyleId = content.optString("pageStyleId");// pageStyleId
                    String title = content.optString("title");// title
                    String sUrl = content.optString("url");// url
                    String jumpFlag = content.optString("jumpFlag");// jumpFlag
                    String refreshEnabled = content.optString("refreshEnabled");// refreshEnabled
                    String rightName = content.optString("rightName");// rightName
                    String rightFunctionNo = content.optString("rightFunctionNo");// rightFunctionNo
                    String isRefreshWhenBack = content.optString("isRefreshWhenBack");
                    String leftFunctionNo = content.optString("leftFunctionNo");

                    Intent intent = new Intent(MainActivity.this, DycyBaseWebActivity.class);

                    intent.putExtra("pageStyleId", pageStyleId);
                    intent.putExtra("url", sUrl);
                    intent.putExtra("title", title);
                    intent.putExtra("jumpFlag", jumpFlag);
                    intent.putExtra("refreshEnabled", refreshEnabled);// refreshEnabled
                    intent.putExtra("rightName", rightName);// rightName
                    intent.putExtra("rightFunctionNo", rightFunctionNo);// rightFunctionNo
                    intent.putExtra("mIsRefreshWhenBack", isRefreshWhenBack);
                    intent.putExtra("mLeftFunctionNo", leftFunctionNo);
                    startActivity(intent);
                }
                break;

                // Stops the pull-to-refresh spinner of the current page's mRefreshScrollView.
                case 70051: {
                    if (mAdapter.getItem(mCurrentItem) instanceof DycyBaseWebFragment) {
                        DycyBaseWebFragment webFragment = (DycyBaseWebFragment) mAdapter.getItem(mCurrentItem);
                        webFragment.mRefreshScrollView.setRefreshing(false);
                    }
                }
                break;

                // Disables swiping between tabs. The first page-change listener in initView sets
                // swiping again on the next page change, off for tab 0 and on for the others.
                case 70066: {
                    mViewpager.setCanScroll(false);
                    break;
                }

                // Pushes the new title onto the current tab's stack, which also hides the
                // indicator, then redraws it. The cast assumes the current fragment is a
                // DycyBaseWebFragment; otherwise ClassCastException is thrown.
                case 70000:
                    SaveTitleBar(mCurrentItem, (JSONObject) msg.obj);
                    ((DycyBaseWebFragment) mAdapter.getItem(mCurrentItem)).dealTitleBar((JSONObject) msg.obj);
                    break;

                // Codes without a case are ignored.
                default: {

                }
                break;
            }
        }
    };

    /**
     * The home receiver is created in each onResume and unregistered in each onPause. The screen
     * receiver is created once and kept until onDestroy.
     */
    private HomeWatcherReceiver mHomeKeyReceiver = null;
    private ScreenReceiver mScreenReceiver = null;

    /**
     * Compresses as JPEG at quality 100 and encodes with NO_WRAP, giving one line without breaks.
     * A null bitmap, for example when BitmapFactory.decodeFile cannot read the file, returns null
     * instead of a string.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.NO_WRAP);
            }
        } finally {
            // Flushing and closing a ByteArrayOutputStream does not release any resource; any
            // IOException is only logged.
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtil.i(TAG, "onCreate--->:");

        // The layout must be set before initView, because initView looks up every view in it.
        setContentView(R.layout.activity_main_dycy);

        mContext = this;
        initView();

        // mDrawerLayout is assigned in initView, so locking must come after it. The lock only
        // blocks swipe gestures; handler codes 1002 and 1003 still open drawers.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        ((CoreApplication) getApplication()).pushActivity(getClass().getName(), this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        LogUtil.i(TAG, "onStart--->:");
    }

    /**
     * Registration with ModuleManager here, paired with removal in onPause, limits message
     * delivery to the foreground. The screen receiver registers only once, while the home receiver
     * is registered each time.
     */
    @Override
    protected void onResume() {
        super.onResume();

        LogUtil.i(TAG, "onResume--->:");

        ModuleManager.getInstance().registerModule(this, "MainActivity");

        registerScreenReceiver(this);
        registerHomeKeyReceiver(this);

        // 停止轮询验证服务
        PollingUtils.stopPollingService(CoreApplication.getInstance(), GestureLockService.class,
                "com.android.thinkive.gesturelockservice");

        // When the stored "is_gesture_lock" flag is true, pattern verification starts for the
        // stored "account".
        final boolean isGestureLock = PreferencesUtil.getBoolean(MainActivity.this, "is_gesture_lock", false);
        Log.d("isGestureLock = " + isGestureLock);
        if (isGestureLock) {
            GestureLockManager.getInstance(MainActivity.this).setAccountName(PreferencesUtil.getString(MainActivity.this, "account"));
            GestureLockManager.getInstance(MainActivity.this).setGestureListener(new GestureLockManager.GestureListener() {

                @Override
                public void setPatternLockFailed() {
                    Log.d("setPatternLockFailed");
                }

                @Override
                public void setPatternLockSucceed() {
                    Log.d("setPatternLockSucceed");
                }

                @Override
                public void onVerifySucceed() {
                    // Every outcome callback clears the flag, so verification runs only once per
                    // request. A verify success reports 50265 with result "0", a failure with
                    // "-1", both with flag "3".
                    PreferencesUtil.putBoolean(MainActivity.this, "is_gesture_lock", false);

                    sendMessage50265("0", "3");
                }

                @Override
                public void onVerifyFailed() {
                    PreferencesUtil.putBoolean(MainActivity.this, "is_gesture_lock", false);

                    sendMessage50265("-1", "3");
                }

                @Override
                public void onClickUseOtherAccount() {
                    // Choosing another account reports 50262 type "1", and forgetting the password
                    // reports type "0". Both also clear the flag.
                    PreferencesUtil.putBoolean(MainActivity.this, "is_gesture_lock", false);

                    sendMessage50262("1");
                }

                @Override
                public void onClickForgetPassword() {
                    PreferencesUtil.putBoolean(MainActivity.this, "is_gesture_lock", false);

                    sendMessage50262("0");
                }

                @Override
                public void onModifyGestureLock(boolean isModify) {
                    Log.d("onModifyGestureLock");
                }

                @Override
                public void onCancelGestureLock(boolean isCancel) {
                    Log.d("onCancelGestureLock");
                }
            });
            // 开启手势密码验证
            GestureLockManager.getInstance(MainActivity.this).startVerifyPatternLock(true);
        }

        // The advert flag is cleared before it is acted on, so a later resume does not reopen the
        // page. WebViewActivity opens only when the stored message has a non-empty "url".
        if (TKApplication.advertClicked) {
            TKApplication.advertClicked = false;

            if (TKApplication.appMessage != null) {
                JSONObject msg = TKApplication.appMessage.getContent();
                String url         = msg.optString("url");
                String statusColor = msg.optString("statusColor");
                String title       = msg.optString("title");
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", title);
                    intent.putExtra("statusColor", statusColor);
                    mContext.startActivity(intent);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        LogUtil.i(TAG, "onPause--->:");

        // After removal, ModuleManager stops delivering messages to onMessageReceive until the
        // next onResume.
        ModuleManager.getInstance().removeModule("MainActivity");

        // Only the home receiver is dropped here. The screen receiver stays registered because
        // screen-off events arrive while the activity is paused.
        unregisterHomeKeyReceiver(this);
    }

    @Override
    protected void onDestroy() {
        // The screen receiver is unregistered before super.onDestroy while the context is still
        // usable. popActivity removes the entry added in onCreate.
        unregisterScreenReceiver(this);

        super.onDestroy();

        LogUtil.i(TAG, "onDestroy--->:");

        ((CoreApplication) getApplication()).popActivity(getClass().getName());
    }

    /**
     * Returns whatever the chosen handler's handlerMessage returns, or null when no handler is
     * chosen. Some ids share handler classes: 50115 and 70023 both use Message50115.
     * MessageDycyCommon receives the id itself so one class serves many codes that mHandler's
     * switch later handles.
     */
    @Override
    public String onMessageReceive(AppMessage appMessage) {
        int msgId = appMessage.getMsgId();
        IMessageHandler messageHandler = null;
        LogUtil.i(TAG, "onMessageReceive--->appMessage:" + appMessage.getContent());
        // Read before dispatch so the replies built later in this activity can carry the
        // requesting module's name.
        mSourceModule = appMessage.getContent().optString("moduleName");

        switch (msgId) {
            case 50101: {
                messageHandler = new Message50101(mHandler, mAdapter);
                break;
            }

            case 50020: {
                messageHandler = new Message50020();
                break;
            }

            case 50102: {
                messageHandler = new Message50102(mHandler);
                break;
            }

            case 50108: {
                messageHandler = new Message50108(mIndicatorView);
                break;
            }

            case 50115:
            case 70023: {
                messageHandler = new Message50115();
                break;
            }

            case 50222: {
                messageHandler = new Message50222();
                break;
            }

            case 50230: {
                messageHandler = new Message50230();
                break;
            }

            case 50231: {
                messageHandler = new Message50231(mHandler);
                break;
            }

            // Handled inline with a toast, so null is returned to the sender.
            case 50232: {
                Toast.makeText(getApplicationContext(), getString(R.string.share_sucess), Toast.LENGTH_SHORT).show();
                break;
            }

            case 50240: {
                messageHandler = new Message50240();
                break;
            }

            case 50252: {
                messageHandler = new Message50252(mHandler, mViewpager);
                break;
            }

            case 50260: {
                messageHandler = new Message50260();
                break;
            }

            case 50261: {
                messageHandler = new Message50261();
                break;
            }

            case 50263: {
                messageHandler = new Message50263();
                break;
            }

            case 50264: {
                messageHandler = new Message50264();
                break;
            }

            case 50270: {
                messageHandler = new Message50270();
                break;
            }

            case 50271: {
                messageHandler = new Message50271();
                break;
            }

            case 50273: {
                messageHandler = new Message50273();
                break;
            }

            case 50275: {
                messageHandler = new Message50275();
                break;
            }

            case 50276: {
                messageHandler = new Message50276();
                break;
            }

            case 70000: {
                messageHandler = new Message70000(mHandler);
                break;
            }

            case 70040: {
                messageHandler = new MessageDycyCommon(mHandler, msgId);
                break;
            }

            case 70001: {
                messageHandler = new MessageDycyCommon(mHandler, msgId);
                break;
            }

            case 70003: {
                messageHandler = new MessageDycyCommon(mHandler, msgId);
                break;
            }

            case 70007: {
                messageHandler = new MessageDycyCommon(mHandler, msgId);
                break;
            }

            case 70010: {
                messageHandler = new MessageDycyCommon(mHandler, msgId);
                break;
            }

            // Only the home tab takes the message-count update; on any other tab messageHandler
            // stays null and the message is dropped.
            case 70017: {
                if (mCurrentItem == 0) {
                    messageHandler = new MessageDycyCommon(mHandler, msgId);
                }
                break;
            }

            case 70066: {
                messageHandler = new MessageDycyCommon(mHandler, msgId);
                break;
            }

            case 70022: {
                messageHandler = new MessageDycyCommon(mHandler, msgId);
                break;
            }

            case 70043: {
                messageHandler = new MessageDycyCommon(mHandler, msgId);
                break;
            }

            case 70046: {
                messageHandler = new Message70046();
                break;
            }

            case 70051: {
                messageHandler = new MessageDycyCommon(mHandler, msgId);
                break;
            }

            case 70053: {
                messageHandler = new Message70053(mHandler, mAdapter);
                break;
            }

            case 90002: {
                messageHandler = new Message90002();
                break;
            }

            case 90004: {
                messageHandler = new Message90004();
                break;
            }

            default: {

            }
            break;
        }

        String strMessage = null;
        if (messageHandler != null) {
            strMessage = messageHandler.handlerMessage(MainActivity.this, appMessage);
        }
        return strMessage;
    }

    /**
     * Request codes: 4 and 5 are image captures, 4096 is the contact picker, 4097 returns a string
     * result, and 4098 uploads an image. A result other than RESULT_OK does nothing for any of
     * them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtils.e("MainActivity---->", "onActivityResult");

        LogUtil.i(TAG, "onActivityResult--->requestCode:" + requestCode);

        switch (requestCode) {
            case 4: {
                if (resultCode == RESULT_OK) {
                    String sFileName = null;
                    String sBkFile = null;
                    // msImageType comes from an earlier 70010 request; a null or non-numeric value
                    // throws NumberFormatException here. For type 1 the files are idcard_1.jpg and
                    // idcard_1_bk.jpg in the private cache directory. Any type other than 0, 1 or
                    // 2 leaves both names null.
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

                    // Code 2005 starts TakeImageRunnable, which decodes only "bkfilename".
                    Message msg = new Message();
                    msg.what = 2005;
                    msg.obj = jsonObject;
                    mHandler.sendMessage(msg);
                }
            }
            break;

            case 5: {
                if (resultCode == RESULT_OK) {
                    // Only the first picked path is used, as both file names. An empty list throws
                    // IndexOutOfBoundsException.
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
            }
            break;

            case 4096: {
                if (resultCode == RESULT_OK) {
                    // 查询结果，返回的是一个Cursor对象，它包含指定查询条件下的所有数据记录。
                    Uri contactData = data.getData();
                    Log.d("contactData = " + contactData);
                    Cursor cursor = getContentResolver().query(contactData, null, null, null, null);
                    if (cursor != null) {
                        // 获得联系人的名字
                        cursor.moveToFirst();

                        String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        // 查询联系人电话
                        String phoneNumber = getContactPhone(this, cursor);

                        Log.d("contactName = " + contactName + " phoneNumber = " + phoneNumber);
                        // Replies as 50223 with name and phone. The cursor is closed only after
                        // getContactPhone has read the contact id from it.
                        sendMessage50223(contactName, phoneNumber);

                        cursor.close();
                    }
                }
            }
            break;

            // The "result" string from the returned extras goes back unchanged as 50272.
            case 4097: {
                if (resultCode == RESULT_OK) {
                    Bundle extra = data.getExtras();
                    String content = extra.getString("result");
                    Log.d("content = " + content);
                    sendMessage50272(content);
                }
            }
            break;


            // The picked file at "path" is sent to "serverAddr" as one multipart file part named
            // by "fileName", with no string fields and 15000 passed as the timeout. Both callbacks
            // post to mHandler with the path, so encoding and dialog dismissal happen on the main
            // thread.
            case 4098: {
                Log.d("upload_image");
                if (resultCode == RESULT_OK) {
                    String path = data.getStringExtra("path");
                    String serverAddr = data.getStringExtra("serverAddr");
                    final String fileName = data.getStringExtra("fileName");

                    // 上传图片
                    dialog = new DialogFrame(this);
                    try {
                        dialog.waitDialog(getString(R.string.please_wait), getString(R.string.loading_image), false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HashMap<String, FileBody> file = new HashMap<String, FileBody>();
                    HashMap<String, String> stringMap = new HashMap<String, String>();

                    file.put(fileName, new FileBody(new File(path)));
                    HttpService.getInstance().multiPartRequest(serverAddr, file, stringMap, 15000, 1,
                            new ResponseListener<JSONObject>() {

                                @Override
                                public void onErrorResponse(Exception e) {
                                    Message msg = new Message();
                                    msg.what = 1009;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("path", path);
                                    msg.setData(bundle);
                                    mHandler.sendMessage(msg);
                                }

                                @Override
                                public void onResponse(JSONObject jsonObject) {
                                    Message msg = new Message();
                                    msg.what = 1008;
                                    Bundle bundle = new Bundle();
                                    bundle.putString("path", path);
                                    msg.setData(bundle);
                                    mHandler.sendMessage(msg);
                                }

                            });
                }
            }
            break;

            default: {

            }
            break;
        }
    }

    /**
     * Order matters: an open keyboard is closed first and consumes the press. Then the current
     * page pops one title level if it has one. Only a page at its root title takes part in the
     * exit logic. When the current fragment is not a BaseWebFragment, the press does nothing.
     */
    @Override
    public void onBackPressed() {
        LogUtil.i(TAG, "onBackPressed--->:");
        // 如果键盘显示，则关闭键盘
        if (KeyboardManager.getInstance() != null && KeyboardManager.getInstance().isShowing()) {
            KeyboardManager.getInstance().dismiss();
            LogUtil.i(TAG, "onBackPressed--->close keyboard:");
            return;
        }

        if (mAdapter.getItem(mCurrentItem) instanceof BaseWebFragment) {
            // Worked example: a stack of root, A and B pops B and restores A, leaving size 2 with
            // the indicator still hidden. The next press restores root, and size 1 shows the
            // indicator again. The next press gets null and goes to the exit branch.
            JSONObject titleObject = GetTitleBar(mCurrentItem);
            if (titleObject != null) {
                final BaseWebFragment webFragment = (BaseWebFragment) mAdapter.getItem(mCurrentItem);
                // Stopping the load first keeps a page still loading from landing after goBack has
                // moved the history.
                webFragment.getWebView().stopLoading();
                webFragment.getWebView().goBack();
                ((DycyBaseWebFragment) mAdapter.getItem(mCurrentItem)).dealTitleBar(titleObject);
                int size = -1;
                switch (mCurrentItem) {
                    case 0: {
                        size = mViewStack0.size();
                    }
                    break;

                    case 1: {
                        size = mViewStack1.size();
                    }
                    break;

                    case 2: {
                        size = mViewStack2.size();
                    }
                    break;

                    case 3: {
                        size = mViewStack3.size();
                    }
                    break;

                    case 4: {
                        size = mViewStack4.size();
                    }
                    break;

                    default :

                    break;
                }

                // Size 1 means only the root title remains, so the bottom indicator hidden by
                // SaveTitleBar comes back.
                if (size <= 1) {
                    mIndicatorView.setVisibility(View.VISIBLE);
                }
            } else {
                long secondPressBackKeyTime = System.currentTimeMillis();

                if (secondPressBackKeyTime - mFirstPressedBackKeyTime > INTERVAL_TIME) {
                    Toast.makeText(this, getString(R.string.once_more_exit), Toast.LENGTH_SHORT).show();
                    mFirstPressedBackKeyTime = secondPressBackKeyTime;
                } else {
                    CoreApplication.getInstance().exit();
                    mFirstPressedBackKeyTime = 0;
                }


            }
        }
    }

    /**
     * Lets other code post the same msg.what codes that the activity handles.
     */
    public Handler getmHandler() {
        return mHandler;
    }

    /**
     * add FragmentPagerAdapter
     *
     */
    public class FragmentAdapter extends FragmentPagerAdapter {
        /**
         * List position equals tab index, and getItem returns the stored instance, so every
         * getItem call in this activity reaches the same fragment object.
         */
        private final List<Fragment> mFragments = new ArrayList<>();
        private final FragmentManager mFragmentManager;

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
            mFragmentManager = fm;
        }

        public void addFragment(Fragment fragment) {
            // A recreated activity keeps the page the FragmentManager restored under the pager's
            // tag, so that messages reach the fragments that are shown.
            Fragment restored = mFragmentManager.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + mFragments.size());
            mFragments.add(restored != null ? restored : fragment);
        }

        public List<Fragment> getmFragments() {
            return mFragments;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }

    /**
     * Add order fixes tab indices 0 to 4, which must match the indicator arrays and the five title
     * stacks.
     */
    private void setupViewPager() {
               mAdapter = new FragmentAdapter(getSupportFragmentManager());
               mAdapter.addFragment(new DycyHomeFragment());
               mAdapter.addFragment(new DycyCustomerFragment());
               mAdapter.addFragment(new DycyDiscoveryFragment());
               mAdapter.addFragment(new DycyCommunityFragment());
               mAdapter.addFragment(new YyxgMineFragment());

               mViewpager.setAdapter(mAdapter);

    }

    private void setupDrawerContent(NavigationView navigationView) {
         // Any selected item is checked and both drawers close; nav_home additionally only logs.
         navigationView.setNavigationItemSelectedListener(
                 new NavigationView.OnNavigationItemSelectedListener() {
                     @Override
                     public boolean onNavigationItemSelected(MenuItem menuItem) {
                         switch (menuItem.getItemId()) {
                             case R.id.nav_home:
                                 Log.d("nav_home");
                                 break;

                         }

                         menuItem.setChecked(true);
                         mDrawerLayout.closeDrawers();
                         return true;
                     }
                 });
   }

    /**
     * Wraps the content as 50113 and sends it straight to the given page, without going through
     * ModuleManager.
     */
    private void sendMessage50113(final BaseWebFragment baseWebFragment, JSONObject content) {
        AppMessage appMessage = new AppMessage(50113, content);
        baseWebFragment.sendMessageToH5(appMessage);
    }

    /**
     * Same pattern as sendMessage50113 but with id 50020.
     */
    private void sendMessage50020(final BaseWebFragment baseWebFragment, JSONObject content) {
        AppMessage appMessage = new AppMessage(50020, content);

        baseWebFragment.sendMessageToH5(appMessage);
    }

    // 查询联系人的电话号码
    static String getContactPhone(Context context, Cursor cursor) {
        String phoneNum = "";
        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
        Cursor phone = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "="
                        + contactId, null, null);
        while (phone.moveToNext()) {
            phoneNum = phone
                    .getString(phone
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
        }
        phone.close();
        return phoneNum;
    }

    /**
     * The file is decoded even after a failed upload. When decoding fails, imgBase64 becomes null,
     * and JSONObject.put with a null value removes the key, so "base64Image" is absent from the
     * message. The current fragment is cast to BaseWebFragment, which throws if another type is
     * shown.
     */
    private void sendMessage50274(String error_no, String path) {
        Bitmap bitmap  = BitmapFactory.decodeFile(path);
        imgBase64 = bitmapToBase64(bitmap);
        JSONObject param = new JSONObject();
        try {
            param.put("error_no", error_no);
            param.put("error_info", "");
            param.put("paramExt", "");
            param.put("base64Image", imgBase64);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppMessage appMessage = new AppMessage(50274, param);
        final BaseWebFragment webFragment = (BaseWebFragment) mAdapter.getItem(mCurrentItem);
        webFragment.sendMessageToH5(appMessage);
    }

    /**
     * Sent through MessageManager with the last recorded module name as the source, unlike the
     * sendMessageByWebModule replies below.
     */
    private void sendMessage50223(String userName, String phoneNumber) {
        JSONObject param = new JSONObject();
        try {
            param.put("name", userName);
            param.put("phone", phoneNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppMessage appMessage = new AppMessage(50223, param);
        appMessage.setSourceModule(mSourceModule);
        MessageManager.getInstance(this).sendMessage(appMessage);
    }

    /**
     * Gesture-lock result sent to the web module, with result "0" or "-1" and flag "3" from
     * onResume's listener.
     */
    private void sendMessage50265(String result, String flag) {
        JSONObject param = new JSONObject();
        try {
            param.put("result", result);
            param.put("flag", flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 构建消息
        AppMessage appMessage = new AppMessage(50265, param);
        ModuleManager.getInstance().sendMessageByWebModule(appMessage);
    }

    /**
     * Reports which gesture-lock escape the user chose: "1" for another account, "0" for a
     * forgotten password.
     */
    private void sendMessage50262(String type) {
        JSONObject param = new JSONObject();
        try {
            param.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // 构建消息
        AppMessage appMessage = new AppMessage(50262, param);
        ModuleManager.getInstance().sendMessageByWebModule(appMessage);
    }

    /**
     * Carries the activity-result string from request 4097, tagged with the last recorded source
     * module.
     */
    private void sendMessage50272(String content) {
        JSONObject param = new JSONObject();
        try {
            param.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppMessage appMessage = new AppMessage(50272, param);
        appMessage.setSourceModule(mSourceModule);
        ModuleManager.getInstance().sendMessageByWebModule(appMessage);
    }

    /**
     * 页面切换时，当前Fragment调用onResume，其余Fragment调用onStop
     */
    private void notifyFragmentLifeCycle(int position) {
        LogUtils.e("MainActivity---->", "onActivityResult");
        for (int i = 0; i < mAdapter.getCount(); i++) {
            if (position != i) {
                mAdapter.getItem(i).onStop();
            } else {
                mAdapter.getItem(i).onResume();
            }
        }
    }

    @Override
    protected void initView() {
        // The toolbar is installed as the action bar and then hidden, so the pages draw their own
        // title bars.
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mActionBar = getSupportActionBar();
        mActionBar.setHomeAsUpIndicator(R.drawable.ic_menu);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.hide();

        // Set up the drawer.
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mLeftNavigationView = (NavigationView) findViewById(R.id.nav_view_left);
        mRightNavigationView = (NavigationView) findViewById(R.id.nav_view_right);
        setupDrawerContent(mLeftNavigationView);
        setupDrawerContent(mRightNavigationView);

        mImageView = (ImageView) findViewById(R.id.login_head);

        mViewpager = (BaseViewPager) findViewById(R.id.viewpager);
        mViewpager.setCanScroll(true);
        // A limit of 4 keeps all five pages alive at once, so switching tabs never recreates a web
        // page or loses its history.
        mViewpager.setOffscreenPageLimit(4);
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping is off while on tab 0 and on elsewhere. This also undoes a 70066 lock on
                // the next page change.
                if(mViewpager.getCurrentItem() == 0) {
                    mViewpager.setCanScroll(false);
                } else {
                    mViewpager.setCanScroll(true);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if(mViewpager.getCurrentItem() == 0) {
                    mViewpager.setCanScroll(false);
                } else {
                    mViewpager.setCanScroll(true);
                }

            }
        });

        // The pager needs its adapter before the indicator is bound to it in initTitleAndIcons.
        setupViewPager();

        mIndicatorView = (IndicatorView) findViewById(R.id.indicator);
            mIndicatorView.initTitleAndIcons(mViewpager, mTextIds, mNormalIds, mSelectIds);
            mIndicatorView.setOnItemClickListener(new IndicatorView.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    // mCurrentItem is set before the switch so replies sent right away go to the
                    // new tab; onPageSelected sets it again.
                    mCurrentItem = position;
                    mViewpager.setCurrentItem(position, false);
                }
            });
            mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    mIndicatorView.onPageScrolled(position);
                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps mCurrentItem right for swipes as well, then tells pages which one is
                    // visible.
                    mCurrentItem = position;
                    notifyFragmentLifeCycle(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        // Runs last, seeding each tab's stack with its root title.
        InitTitleBar();
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setTheme() {
        // Relies on mIndicatorView, which is only assigned in initView.
        mIndicatorView.setTheme();
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
    }

    /**
     * 注册home键监听
     * @param context
     */
    private void registerHomeKeyReceiver(Context context) {
        // A new receiver is made on each call. onPause unregisters it, and the field keeps the old
        // reference until the next onResume replaces it.
        mHomeKeyReceiver = new HomeWatcherReceiver();
        final IntentFilter homeFilter = new IntentFilter();
        // ACTION_CLOSE_SYSTEM_DIALOGS is the broadcast the system sends when the home key closes
        // system windows.
        homeFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(mHomeKeyReceiver, homeFilter);
    }

    /**
     * 取消注册home键监听
     * @param context
     */
    private void unregisterHomeKeyReceiver(Context context) {
        if (null != mHomeKeyReceiver) {
            context.unregisterReceiver(mHomeKeyReceiver);
        }
    }

    /**
     * 注册屏幕亮灭监听
     * @param context
     */
    private void registerScreenReceiver(Context context) {
        // Registered once, on the first resume; it stays while paused (the screen turns off then)
        // and is unregistered in onDestroy.
        if (null != mScreenReceiver) {
            return;
        }
        // Screen off, screen on and unlock events, plus ACTION_CLOSE_SYSTEM_DIALOGS, all reach
        // ScreenReceiver.
        mScreenReceiver = new ScreenReceiver();
        final IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);
        screenFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(mScreenReceiver, screenFilter);
    }

    /**
     * 取消注册屏幕亮灭监听
     * @param context
     */
    private void unregisterScreenReceiver(Context context) {
        // Runs only from onDestroy; the null check covers an activity destroyed before its first
        // resume.
        if (null != mScreenReceiver) {
            context.unregisterReceiver(mScreenReceiver);
        }
    }


    // 存储titleObject到相应的栈
    private void SaveTitleBar(int fragment, JSONObject titleObject) {
        // For indices 0 to 4 the title is pushed on that tab's stack; any other index pushes
        // nothing, but the indicator is still hidden below.
        LogUtil.i(TAG, "SaveTitleBar--->fragment:" + fragment);
        LogUtil.i(TAG, "SaveTitleBar--->titleObject:" + titleObject);

        switch(fragment) {
            case 0: {
                mViewStack0.push(titleObject);
            }
            break;

            case 1: {
                mViewStack1.push(titleObject);
            }
            break;

            case 2: {
                mViewStack2.push(titleObject);
            }
            break;

            case 3: {
                mViewStack3.push(titleObject);
            }
            break;

            case 4: {
                mViewStack4.push(titleObject);
            }
            break;

            default :

            break;
        }

        // A pushed title means a sub-page is shown, so the tabs are hidden until onBackPressed
        // pops back to size 1.
        mIndicatorView.setVisibility(View.GONE);
    }

    // 获取Titlebar栈里JSONObject
    private JSONObject GetTitleBar(int fragment) {
        LogUtil.i(TAG, "GetTitleBar--->fragmentId:" + fragment);
        JSONObject titleObject = null;
        switch(fragment) {
            case 0: {
                if (mViewStack0.size() > 1) {
                    mViewStack0.pop();
                    if (!mViewStack0.empty())
                        titleObject = (JSONObject) mViewStack0.peek();
                }
            }
            break;

            case 1: {
                if (mViewStack1.size() > 1) {
                    mViewStack1.pop();
                    if (!mViewStack1.empty())
                        titleObject = (JSONObject) mViewStack1.peek();
                }
            }
            break;

            case 2: {
                if (mViewStack2.size() > 1) {
                    mViewStack2.pop();
                    if (!mViewStack2.empty())
                        titleObject = (JSONObject) mViewStack2.peek();
                }
            }
            break;

            case 3: {
                if (mViewStack3.size() > 1) {
                    mViewStack3.pop();
                    if (!mViewStack3.empty())
                        titleObject = (JSONObject) mViewStack3.peek();
                }
            }
            break;

            case 4: {
                if (mViewStack4.size() > 1) {
                    mViewStack4.pop();
                    if (!mViewStack4.empty())
                        titleObject = (JSONObject) mViewStack4.peek();
                }
            }
            break;

            default :

            break;
        }

        LogUtil.i(TAG, "GetTitleBar--->titleObject:" + titleObject);

        return titleObject;
    }

    /**
     * Each stack gets one root title: tab 0 with pageStyleId "2", the rest "0", each with the
     * label from mTextIds. The URL is a bundled relative path when mbUrlZip is set, otherwise a
     * full web address.
     */
    private void InitTitleBar() {
        LogUtil.i(TAG, "InitTitleBar--->:");

        JSONObject titleObject0 = new JSONObject();
        JSONObject titleObject1 = new JSONObject();
        JSONObject titleObject2 = new JSONObject();
        JSONObject titleObject3 = new JSONObject();
        JSONObject titleObject4 = new JSONObject();

        try {
            titleObject0.put("pageStyleId", "2");
            titleObject0.put("title", getString(R.string.item1));
            if (TKApplication.mbUrlZip) {
                titleObject0.put("url", "www/m/dycyhome/index.html");
            } else {
                titleObject0.put("url", "https://www.mall.example/m/home/index.html");
            }
            mViewStack0.push(titleObject0);

            titleObject1.put("pageStyleId", "0");
            titleObject1.put("title", getString(R.string.item2));
            if (TKApplication.mbUrlZip) {
                titleObject1.put("url", "www/m/dycycustomer/index.html");
            } else {
                titleObject1.put("url", "https://www.mall.example/m/allGoods/index.html");
            }
            mViewStack1.push(titleObject1);

            titleObject2.put("pageStyleId", "0");
            titleObject2.put("title", getString(R.string.item3));
            if (TKApplication.mbUrlZip) {
                titleObject2.put("url", "www/m/dycydiscovery/index.html");
            } else {
                titleObject2.put("url", "https://www.mall.example/m/newest/index.html");
            }
            mViewStack2.push(titleObject2);

            titleObject3.put("pageStyleId", "0");
            titleObject3.put("title", getString(R.string.item4));
            if (TKApplication.mbUrlZip) {
                titleObject3.put("url", "www/m/dycyhome/help.html");
            } else {
                titleObject3.put("url", "https://www.mall.example/m/shoppingCart/index.html");
            }
            mViewStack3.push(titleObject3);

            titleObject4.put("pageStyleId", "0");
            titleObject4.put("title", getString(R.string.item5));
            if (TKApplication.mbUrlZip) {
                titleObject4.put("url", "www/m/dycycommunity/index.html");
            } else {
                titleObject4.put("url", "https://www.mall.example/m/mine/index.html");
            }
            mViewStack4.push(titleObject4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on a worker thread and reads every contact, querying phone rows only for contacts whose
     * HAS_PHONE_NUMBER is above 0. Only TYPE_MOBILE numbers are kept, one entry per number, so a
     * contact with two mobiles gives two entries and count always equals the array length. The
     * result is posted as code 1010.
     */
    class GetContactsRunnable implements Runnable {

        @Override
        public void run() {
            JSONObject jsonContacts = new JSONObject();
            JSONArray contactsArray = new JSONArray();
            int count = 0;
            ContentResolver contentResolver = getContentResolver();
            Cursor cursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
            //遍历所有联系人
            if (cursor.moveToFirst()) {
                int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                int displayNameColumn = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                do {
                    String contactId = cursor.getString(idColumn);
                    String displayName = cursor.getString(displayNameColumn);
                    // The column index is looked up on each row, unlike the id and name columns
                    // that are resolved once before the loop.
                    int phoneCount = cursor.getInt(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                    if (phoneCount > 0) {
                        Cursor phone = contentResolver.query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId,
                                null, null);
                        //只记录手机类型的电话号码
                        if (phone.moveToFirst()) {
                            boolean bExit = false;
                            // bExit stays false, so the loop ends only when the phone rows run
                            // out.
                            do {
                                //判断电话类型
                                int index = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA);
                                int typeindex = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                                int phone_type = phone.getInt(typeindex);
                                String phoneNumber = phone.getString(index);
                                switch (phone_type) {
                                    case ContactsContract.CommonDataKinds.Phone.TYPE_HOME: //家庭电话
                                        break;

                                    case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE: //手机号码
                                        JSONObject content = new JSONObject();
                                        try {
                                            content.put("name", displayName);
                                            content.put("phoneNumber", phoneNumber);
                                            contactsArray.put(content);
                                            count++;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        break;

                                    default :

                                    break;
                                }
                            } while (!bExit && phone.moveToNext());
                        }

                        if (phone != null && !phone.isClosed()) {
                            phone.close();
                        }
                    }
                } while (cursor.moveToNext());

            }

            // Closed only after all rows are read; the per-contact phone cursors are closed inside
            // the loop.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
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
     * Decodes the image at "bkfilename" with 800 and 600 passed as the requested size, encodes it
     * with DycyUtil.bitmapToBase64 and posts it as code 2006. msImageType is read when the thread
     * runs, not when it is created.
     */
    class TakeImageRunnable implements Runnable {
        JSONObject mJSONObject = null;

        public TakeImageRunnable(JSONObject content) {
            mJSONObject = content;
        }

        @Override
        public void run() {
            Bitmap bitmap = DycyUtil.decodeSampledBitmapFromFile(mJSONObject.optString("bkfilename"), 800, 600);
            String base64img = DycyUtil.bitmapToBase64(bitmap);

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("base64img", base64img);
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
     * Calls Message50042's handler directly and synchronously with this activity. Used at sign-out
     * to store empty values for "sign_status" and "token_id".
     */
    private void sendMessage50042(String key, String value) {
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
