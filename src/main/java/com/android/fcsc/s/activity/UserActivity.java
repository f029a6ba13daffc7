/*
 * Hosts the user's page in a WebView and links it to native screens, files and settings. The page
 * sends AppMessages to onMessageReceive, which picks a handler by message id. Most handlers get
 * mHandler, whose switch does the work on the main thread and answers with sendMessageToH5. Title
 * bar settings are kept on mViewStack: page messages push them, and back presses pop them to
 * restore the earlier title or close the screen. The activity is registered as a module and
 * listens for the home key only between onResume and onPause.
 */
package com.android.fcsc.s.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.fcsc.s.DycyUtil;
import com.android.fcsc.s.IConstant;
import com.android.fcsc.s.LogUtil;
import com.android.fcsc.s.R;
import com.android.fcsc.s.TKApplication;
import com.android.fcsc.s.message.handler.Message50114;
import com.android.fcsc.s.message.handler.Message50231;
import com.android.fcsc.s.message.handler.Message50252;
import com.android.fcsc.s.message.handler.Message70000;
import com.android.fcsc.s.message.handler.MessageDycyCommon;
import com.android.fcsc.s.receiver.HomeWatcherReceiver;
import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.activity.BaseWebActivity;
import com.android.thinkive.framework.keyboard.KeyboardManager;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.message.handler.Message50042;
import com.android.thinkive.framework.module.IModule;
import com.android.thinkive.framework.module.ModuleManager;
import com.android.thinkive.framework.util.AppUtil;
import com.android.thinkive.framework.util.PreferencesUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class UserActivity extends BaseWebActivity implements IModule, IConstant {
    protected final String TAG = getClass().getSimpleName();
    /**
     * Constant true, so every LogUtil.i call guarded by it runs.
     */
    protected final boolean Debug = true;
    protected Context mContext;
    protected WebView mWebView;
    private ycWebViewClient mycWebViewClient;
    protected RelativeLayout mRlTitle;

    protected ImageView mImageViewHeadMenu;
    protected ImageView mImageViewHead;
    protected ImageView mImageViewBack;
    protected TextView mTextViewTitle;
    protected ImageView mImageViewMessage;
    protected ImageView mImageViewMessageHint;
    protected Button mButtonSave;
    private DycyOnClickListener mDycyOnClickListener;
    /**
     * Holds the JSONObject title settings, one per page level. onCreate pushes the bottom entry,
     * message 70000 pushes more, and onBackPressed pops them.
     */
    private Stack mViewStack = new Stack<>();
    protected View mTitleView;
    private String mUrl;
    /**
     * Relative page path used when TKApplication.mbUrlZip is true.
     */
    public static final String url = "www/m/dycyhome/myIndex.html";
    /**
     * Remote page address used when TKApplication.mbUrlZip is false.
     */
    public static final String assert_url = "https://www.app-host.example/m/dycyhome/myIndex.html";
    /**
     * Set by message 70010 and read back in onActivityResult for request code 4. It must hold a
     * numeric string because that code parses it with Integer.parseInt.
     */
    private String msImageType;
    private String mCameraPhotoPath;
    /**
     * Used both as the preference key and as the JSON key in replies to the page, so stored and
     * reported values share one name.
     */
    public static final String MESSAGE_HINT_STATUS = "message_hint_status";

    /**
     * Created on the thread that builds the activity, so handleMessage runs there. Cases that read
     * content cast msg.obj to JSONObject.
     */
    private Handler mHandler = new Handler() {

        // The ids here match those that onMessageReceive gives handlers built with mHandler, plus
        // 2000 and 70009 from the title bar buttons.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (Debug) {
                LogUtil.i(TAG, "handleMessage--->msg.what:" + msg.what);
            }
            String sBkFile;
            String sFileName;
            File file;
            JSONObject jsonObject;
            switch (msg.what) {
                case 2000:
                    // 返回按钮
                    onBackPressed();
                    break;
                // Pushes before redrawing, so the next back press pops this entry and shows the
                // one below it.
                case 70000:
                    mViewStack.push(msg.obj);
                    dealTitleBar((JSONObject) msg.obj);
                    break;
                case 70006:
                    // 头像图片处理完毕，替换头像文件
                    JSONObject content = (JSONObject) msg.obj;
                    // optBoolean returns false when "flag" is missing, so the files are left alone
                    // in that case.
                    Boolean flag = content.optBoolean("flag");

                    if (flag) {
                        if (Debug) {
                            LogUtil.i(TAG, "handleMessage--->flag:" + flag);
                        }
                        // Both paths are in the same private cache directory, so renameTo moves
                        // head_bk.jpg over to head.jpg. onActivityResult request 1 only reads
                        // head_bk.jpg. The swap happens here, once the page confirms. The
                        // bUserHeadChange flag makes onResume reload the page.
                        sBkFile = DycyUtil.getSDCardPrivateCacheDir(mContext) + File.separator + "head_bk.jpg";
                        sFileName = DycyUtil.getSDCardPrivateCacheDir(mContext) + File.separator + "head.jpg";

                        file = new File(sBkFile);
                        file.renameTo(new File(sFileName));
                        TKApplication.hashMapValue.put("bHomeHeadChange", true);
                        TKApplication.hashMapValue.put("bUserHeadChange", true);
                        TKApplication.hashMapValue.put("bWebViewChange", true);
                    }
                    break;
                // Reads the title before onBackPressed, because dealTitleBar may replace the text
                // while going back. The reply reuses id 70009.
                case 70009:// 保存按钮：把当前标题告诉前端后返回
                    jsonObject = new JSONObject();
                    try {
                        String title = mTextViewTitle.getText().toString();
                        jsonObject.put("title", title);
                        if (Debug) {
                            LogUtil.i(TAG, "handleMessage--->title:" + title);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendMessageToH5(new AppMessage(msg.what, jsonObject));

                    onBackPressed();
                    break;
                case 70010:// 证件图片上传
                    content = (JSONObject) msg.obj;
                    // Kept in a field because the result comes back later through onActivityResult
                    // with request code 4. Only there is the type used to pick file names.
                    msImageType = content.optString("type");
                    Intent intent = new Intent(mContext, HeadViewActivity.class);
                    intent.putExtra("type", msImageType);
                    intent.putExtra("image_type", 2);
                    startActivityForResult(intent, 4);
                    break;
                case 70011:// 拍照上传
                    content = (JSONObject) msg.obj;
                    intent = new Intent(mContext, HeadViewActivity.class);
                    // optInt yields 0 for any missing width, height or tag. Request code 1 routes
                    // the result to the photo branch of onActivityResult.
                    intent.putExtra("width", content.optInt("width"));
                    intent.putExtra("height", content.optInt("height"));
                    intent.putExtra("tag", content.optInt("tag"));
                    intent.putExtra("image_type", 1);
                    startActivityForResult(intent, 1);
                    break;
                // Both ids log the user out. They open the guide screen with CLEAR_TOP and blank
                // the stored sign_status and token_id through message 50042. Then they ask the
                // application to clear its activity stack.
                case 70022:
                case 70043:
                    intent = new Intent(mContext, GuideActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                    // 清除本地存储的登录态
                    sendMessage50042("sign_status", "");
                    sendMessage50042("token_id", "");
                    ((CoreApplication) getApplication()).clearActivityStack();
                    break;
                case 70013:// 初始化用户后，获取当前消息提示状态和版本号和缓存大小
                    jsonObject = new JSONObject();
                    try {
                        // Defaults to 0 when the switch was never saved. The reply goes out under
                        // id 70014, not 70013.
                        int message_hint_status = PreferencesUtil.getInt(mContext, MESSAGE_HINT_STATUS, 0);
                        jsonObject.put(MESSAGE_HINT_STATUS, message_hint_status);

                        // 获取app版本号
                        String version_name = "v" + AppUtil.getVersionName(mContext);
                        jsonObject.put("version_name", version_name);

                        // 获取app缓存的大小
                        file = mContext.getCacheDir();
                        // Stays empty if getCacheSize throws, so the page still gets a reply with
                        // all three keys.
                        String cache_size = "";
                        try {
                            cache_size = DycyUtil.getCacheSize(file);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        jsonObject.put("cache_size", cache_size);

                        if (Debug) {
                            LogUtil.i(TAG, "handleMessage--->message_hint_status:" + message_hint_status);
                            LogUtil.i(TAG, "handleMessage--->version_name:" + version_name);
                            LogUtil.i(TAG, "handleMessage--->file:" + file);
                            LogUtil.i(TAG, "handleMessage--->cache_size:" + cache_size);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    sendMessageToH5(new AppMessage(70014, jsonObject));
                    break;
                case 70040:// 跳转到新页面
                    content = (JSONObject) msg.obj;
                    // optString gives an empty string for any missing key. Every field is passed
                    // on as a string extra, including refreshEnabled.
                    String pageStyleId = content.optString("pageStyleId");
                    String title = content.optString("title");
                    String url = content.optString("url");
                    String jumpFlag = content.optString("jumpFlag");
                    String refreshEnabled = content.optString("refreshEnabled");
                    if (Debug) {
                        LogUtil.i(TAG, "handleMessage--->url:" + url);
                    }
                    Intent i = new Intent(mContext, DycyBaseWebActivity.class);
                    i.putExtra("pageStyleId", pageStyleId);
                    i.putExtra("url", url);
                    i.putExtra("title", title);
                    i.putExtra("jumpFlag", jumpFlag);
                    i.putExtra("refreshEnabled", refreshEnabled);
                    startActivity(i);
                    break;
                case 70015: // 修改配置
                    // setting_type: 1 消息提示开关, 2 版本号, 3 清除缓存
                    content = (JSONObject) msg.obj;
                    // setting_type 1 saves the switch, 2 swaps in the local version name plus a
                    // resource suffix, and 3 clears the internal cache. Any other value echoes the
                    // request. In every case the reply goes out as 70016.
                    int setting_type = content.optInt("setting_type");
                    // Echoed back for every setting_type, but stored in preferences only when
                    // setting_type is 1.
                    int message_hint_status = content.optInt(MESSAGE_HINT_STATUS);
                    String version_name = content.optString("version_name");
                    String cache_size = content.optString("cache_size");
                    if (Debug) {
                        LogUtil.i(TAG, "handleMessage--->setting_type:" + setting_type);
                        LogUtil.i(TAG, "handleMessage--->version_name:" + version_name);
                        LogUtil.i(TAG, "handleMessage--->cache_size:" + cache_size);
                    }
                    switch (setting_type) {
                        case 1:
                            // 保存消息开关状态到本地
                            PreferencesUtil.putInt(mContext, MESSAGE_HINT_STATUS, message_hint_status);
                            break;
                        case 2:
                            version_name = "v" + AppUtil.getVersionName(mContext) + getString(R.string.version);
                            break;
                        case 3:
                            DycyUtil.cleanInternalCache(mContext);
                            break;
                    }
                    jsonObject = new JSONObject();
                    try {
                        jsonObject.put(MESSAGE_HINT_STATUS, message_hint_status);

                        jsonObject.put("version_name", version_name);

                        // The size is measured after any clearing in case 3, so the reply shows
                        // the new size. If measuring throws, cache_size keeps the value sent by
                        // the page.
                        file = mContext.getCacheDir();
                        try {
                            cache_size = DycyUtil.getCacheSize(file);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        jsonObject.put("cache_size", cache_size);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (Debug) {
                        LogUtil.i(TAG, "handleMessage--->message_hint_status:" + message_hint_status);
                        LogUtil.i(TAG, "handleMessage--->version_name:" + version_name);
                        LogUtil.i(TAG, "handleMessage--->cache_size:" + cache_size);
                    }
                    sendMessageToH5(new AppMessage(70016, jsonObject));
                    break;
            }
        }
    };

    /**
     * Order matters: the WebView client is set before any load, the URL is resolved, and the title
     * view is built. The bottom stack entry is pushed before loadUrl, so onBackPressed always has
     * an entry to pop.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;
        mWebView = getWebView();
        mycWebViewClient = new ycWebViewClient();
        mWebView.setWebViewClient(mycWebViewClient);
        if (Debug) {
            LogUtil.i(TAG, "onCreate--->savedInstanceState:" + savedInstanceState);
        }
        try {
            // getStringExtra returns null when the extra is absent. The null check below then
            // falls back to the zip path or the remote address, as mbUrlZip decides.
            mUrl = getIntent().getStringExtra("url");
        } catch (Exception e) {
            // 当TKApplication.mbUrlZip为True时，读取压缩包；当TKApplication.mbUrlZip为False时，加载远程URL
            if (TKApplication.mbUrlZip) {
                mUrl = url;
            } else {
                mUrl = assert_url;
            }
        }
        if (mUrl == null) {
            mUrl = TKApplication.mbUrlZip ? url : assert_url;
        }
        // The starting layout shows only the back arrow and the title. This matches pageStyleId
        // "1" in the bottom stack entry.
        mTitleView = View.inflate(mContext, R.layout.home_title_view, null);
        mRlTitle = (RelativeLayout) mTitleView.findViewById(R.id.rl_title);

        mImageViewHeadMenu = (ImageView) mTitleView.findViewById(R.id.iv_head_menu);
        mImageViewHeadMenu.setVisibility(View.GONE);

        mImageViewHead = (ImageView) mTitleView.findViewById(R.id.iv_head);
        mImageViewHead.setVisibility(View.GONE);

        mImageViewBack = (ImageView) mTitleView.findViewById(R.id.iv_back);
        mImageViewBack.setVisibility(View.VISIBLE);

        mTextViewTitle = (TextView) mTitleView.findViewById(R.id.tv_title);

        mImageViewMessage = (ImageView) mTitleView.findViewById(R.id.iv_message);
        mImageViewMessage.setVisibility(View.GONE);

        mImageViewMessageHint = (ImageView) mTitleView.findViewById(R.id.iv_message_hint);
        mImageViewMessageHint.setVisibility(View.GONE);

        mButtonSave = (Button) mTitleView.findViewById(R.id.button_text);
        mButtonSave.setVisibility(View.GONE);

        mTextViewTitle.setText(getString(R.string.user));
        setTitleBar(mTitleView);

        mDycyOnClickListener = new DycyOnClickListener();
        // The head, back, message and save views share one listener, which tells them apart by
        // identity.
        mImageViewHead.setOnClickListener(mDycyOnClickListener);
        mImageViewBack.setOnClickListener(mDycyOnClickListener);
        mImageViewMessage.setOnClickListener(mDycyOnClickListener);
        mButtonSave.setOnClickListener(mDycyOnClickListener);
        // change status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Needed on API 21 and later so the window draws the status bar background and
            // setStatusBarColor takes effect.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(0xff2d3d5f);
        }
        JSONObject titleObject = new JSONObject();
        try {
            // pageStyleId "1" draws the back arrow and title, the same as the views set above. So
            // returning to this entry restores the first look.
            titleObject.put("pageStyleId", "1");
            titleObject.put("title", getString(R.string.user));
            titleObject.put("url", mUrl);
            // 标题加入栈，记录历史
            mViewStack.push(titleObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadUrl(mUrl);
        if (Debug) {
            LogUtil.i(TAG, "onCreate--->class:" + getClass().getName());
        }
        ((CoreApplication) getApplication()).pushActivity(getClass().getName(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered under the same name that returnWebViewName returns. onPause removes it, so
        // the module is registered only while the screen is in front.
        ModuleManager.getInstance().registerModule(this, "UserActivity");
        registerHomeKeyReceiver(this);
        if (Debug) {
            LogUtil.i(TAG, "onResume--->:");
        }

        // Expects the map to hold a Boolean for this key. Case 70006 sets it true, and it is reset
        // here, so each avatar change causes one reload.
        if ((Boolean) TKApplication.hashMapValue.get("bUserHeadChange")) {
            if (Debug) {
                LogUtil.i(TAG, "onResume--->mUrl:" + mUrl);
            }
            reloadUrl(mUrl);
            TKApplication.hashMapValue.put("bUserHeadChange", false);
        }

        // The exit flag is read and cleared in one step, so the page gets 70042 once per flag set.
        if (TKApplication.isMbExitApp()) {
            TKApplication.setMbExitApp(false);
            JSONObject param = new JSONObject();
            AppMessage appMessage = new AppMessage(70042, param);
            sendMessageToH5(appMessage);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onResume, so each resume pairs a registration and a receiver with a removal
        // here.
        ModuleManager.getInstance().removeModule("UserActivity");
        unregisterHomeKeyReceiver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("UserActivity", "onDestroy");
        ((CoreApplication) getApplication()).popActivity(getClass().getName());
    }

    /**
     * Same name as the module registration in onResume.
     */
    @Override
    public String returnWebViewName() {
        return "UserActivity";
    }

    /**
     * Returns the chosen handler's result, or null for any id not listed. 50100 is answered at
     * once with a result built by MessageManager. The ids that share MessageDycyCommon get the id
     * too, so one class serves them all.
     */
    @Override
    public String onMessageReceive(AppMessage appMessage) {
        String s = null;
        int msgId = appMessage.getMsgId();
        if (Debug) {
            LogUtil.i(TAG, "onMessageReceive--->appMessage:" + appMessage.getContent());
        }
        IMessageHandler messageHandler = null;
        switch (msgId) {
            case 50100:
                return MessageManager.getInstance(this).buildMessageReturn(1, null, null);
            case 50114:
                messageHandler = new Message50114();
                break;
            case 50231:
                messageHandler = new Message50231(mHandler);
                break;
            case 50252:
                // 50252 also gets the root layout along with mHandler.
                View rootLayout = getRootLayout();
                messageHandler = new Message50252(mHandler, rootLayout);
                break;
            case 70000:
                messageHandler = new Message70000(mHandler);
                break;
            case 70006:
                // *{ flag: Boolean }//true，false
            case 70040:// 跳转到新页面
            case 70010:// 证件图片上传
            case 70011:// 拍照上传
            case 70015:// 修改配置
            case 70022:
            case 70043:
            case 70013:// 初始化用户后，获取当前消息提示状态和版本号和缓存大小
                messageHandler = new MessageDycyCommon(mHandler, msgId);
                break;
        }

        if (messageHandler != null) {
            s = messageHandler.handlerMessage(mContext, appMessage);
        }
        return s;
    }

    /**
     * Request 1 is the photo taken through HeadViewActivity and request 4 is the document image.
     * Both send base64 image data to the page. Results that are not RESULT_OK are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Debug) {
            LogUtil.i(TAG, "onActivityResult--->requestCode:" + requestCode);
            LogUtil.i(TAG, "onActivityResult--->resultCode:" + resultCode);
        }
        String sFile;
        Bitmap bitmap;
        String base64img;
        JSONObject jsonObject;
        switch (requestCode) {
            case 1:
                // 拍照上传图片
                if (resultCode == Activity.RESULT_OK) {
                    // Encodes head_bk.jpg without renaming it. The move to head.jpg waits for
                    // message 70006. data must be non-null here. tag falls back to 2 if
                    // HeadViewActivity did not return one.
                    sFile = DycyUtil.getSDCardPrivateCacheDir(mContext) + File.separator + "head_bk.jpg";
                    bitmap = DycyUtil.loadBitmapFromSDCard(sFile);
                    base64img = DycyUtil.bitmapToBase64(bitmap);
                    int tag = data.getIntExtra("tag", 2);
                    jsonObject = new JSONObject();
                    try {
                        jsonObject.put("base64img", base64img);
                        jsonObject.put("tag", tag);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    sendMessageToH5(new AppMessage(70005, jsonObject));
                }
                break;
            case 4:
                // 证件图片上传
                if (resultCode == Activity.RESULT_OK) {
                    String sBkFile = null;
                    String sFileName = null;

                    // Type 0 and 1 select the idcard_0 and idcard_1 file pairs, and 2 selects
                    // customer_service. For example, type "1" reads idcard_1_bk.jpg and then
                    // renames it to idcard_1.jpg.
                    int iType = Integer.parseInt(msImageType);
                    if (iType == 0) {
                        sBkFile = DycyUtil.getSDCardPrivateCacheDir(mContext) + File.separator + "idcard_0_bk.jpg";
                        sFileName = DycyUtil.getSDCardPrivateCacheDir(mContext) + File.separator + "idcard_0.jpg";
                    } else if (iType == 1) {
                        sBkFile = DycyUtil.getSDCardPrivateCacheDir(mContext) + File.separator + "idcard_1_bk.jpg";
                        sFileName = DycyUtil.getSDCardPrivateCacheDir(mContext) + File.separator + "idcard_1.jpg";
                    } else if (iType == 2) {
                        sBkFile = DycyUtil.getSDCardPrivateCacheDir(mContext) + File.separator + "customer_service_bk.jpg";
                        sFileName = DycyUtil.getSDCardPrivateCacheDir(mContext) + File.separator + "customer_service.jpg";
                    }
                    // Encoding happens before the rename below, because after renameTo the backup
                    // path no longer names a file.
                    base64img = DycyUtil.bitmapToBase64(sBkFile);
                    jsonObject = new JSONObject();
                    try {
                        jsonObject.put("base64img", base64img);
                        jsonObject.put("type", msImageType);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    File file = new File(sBkFile);
                    File newFile = new File(sFileName);
                    file.renameTo(newFile);
                    sendMessageToH5(new AppMessage(70012, jsonObject));


                }
                break;
            default:
                break;
        }
    }

    /**
     * 按返回键
     */
    @Override
    public void onBackPressed() {
        if (Debug) {
            LogUtil.i(TAG, "onBackPressed--->:");
        }
        // An open custom keyboard takes the first back press. Otherwise the top title entry is
        // popped. If one remains, the WebView goes back a page and that entry's title is shown; if
        // not, the activity finishes. With [start, A], popping A leaves start, so the view goes
        // back with style 1. With [start] alone, the pop empties the stack and finish runs.
        if (KeyboardManager.getInstance() != null && KeyboardManager.getInstance().isShowing()) {
            KeyboardManager.getInstance().dismiss();
            if (Debug) {
                LogUtil.i(TAG, "onBackPressed--->close keyboard:");
            }
        } else {
            JSONObject titleObject = null;
            if (!mViewStack.empty()) {
                mViewStack.pop();
                if (!mViewStack.empty()) {
                    titleObject = (JSONObject) mViewStack.peek();
                }
                if (titleObject != null) {
                    mWebView.stopLoading();
                    mWebView.goBack();

                    if (Debug) {
                        LogUtil.i(TAG, "onBackPressed--->sendMessage50107:");
                    }
                    dealTitleBar(titleObject);
                } else {
                    finish();
                }

            } else {
                finish();
            }
        }
    }

    /**
     * 隐藏标题
     */
    public void HideTitle() {
        // Hides every button and the bar itself. dealTitleBar calls this first and then turns on
        // only what a style needs, so controls from the last page do not stay visible.
        if (mRlTitle != null) {
            mImageViewHeadMenu.setVisibility(View.GONE);

            mImageViewHead.setVisibility(View.GONE);

            mImageViewBack.setVisibility(View.GONE);

            mImageViewMessage.setVisibility(View.GONE);
            mImageViewMessageHint.setVisibility(View.GONE);

            mButtonSave.setVisibility(View.GONE);

            mRlTitle.setVisibility(View.GONE);
        }
    }

    /**
     * 标题的显示处理
     *
     * @param param{"pageStyleId":"1","title":"首页"}
     */
    public void dealTitleBar(JSONObject param) {
        if (Debug) {
            LogUtil.i(TAG, "dealTitleBar--->param:" + param);
        }
        // pageStyleId must parse as an integer. Any int other than -1 to 3 leaves the bar as it
        // is. Style -1 hides only the bar and keeps the child views' visibility. For example,
        // {"pageStyleId":"3","title":"Edit"} shows the back arrow, the title "Edit" and the save
        // button.
        if (mRlTitle != null && param != null) {
            String pageStyleId = param.optString("pageStyleId");
            String title = param.optString("title");
            switch (Integer.parseInt(pageStyleId)) {
                // -1：表示不显示标题
                case -1:
                    mRlTitle.setVisibility(View.GONE);
                    break;
                // 0：显示标题，无返回和保存按钮
                case 0:
                    HideTitle();

                    mRlTitle.setVisibility(View.VISIBLE);
                    mTextViewTitle.setText(title);
                    break;
                // 1：显示标题，显示返回按钮
                case 1:
                    HideTitle();

                    mRlTitle.setVisibility(View.VISIBLE);
                    mImageViewBack.setVisibility(View.VISIBLE);

                    mTextViewTitle.setText(title);
                    break;
                // 2：显示标题，无保存按钮
                case 2:
                    HideTitle();

                    mRlTitle.setVisibility(View.VISIBLE);

                    // Style 2 is the only one that shows the head menu, head image, message icon
                    // and message hint.
                    mImageViewHeadMenu.setVisibility(View.VISIBLE);
                    mImageViewHead.setVisibility(View.VISIBLE);

                    mTextViewTitle.setText(title);
                    mImageViewMessage.setVisibility(View.VISIBLE);
                    mImageViewMessageHint.setVisibility(View.VISIBLE);
                    break;
                // 3：显示标题，显示返回按钮和保存按钮
                case 3:
                    HideTitle();

                    mRlTitle.setVisibility(View.VISIBLE);
                    mImageViewBack.setVisibility(View.VISIBLE);
                    mTextViewTitle.setText(title);
                    mButtonSave.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    private void openFileInput() {
        // Offers the camera as an extra choice when some activity can take pictures and a target
        // file can be made. The chooser always offers picking an image file. Its result comes back
        // with request code 4, the same code onActivityResult uses for document images.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
                // The extra is written before mCameraPhotoPath is set below, so it carries
                // whatever value the field held before this call.
                takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
            } catch (IOException ex) {
                // Error occurred while creating the File
                if (Debug) {
                    LogUtil.i(TAG, "openFileInput--->iOException:" + ex);
                }
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            } else {
                // Drops the camera option when the file could not be made, so the chooser shows
                // only the image picker.
                takePictureIntent = null;
            }
        }
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");

        Intent[] intentArray;
        if (takePictureIntent != null) {
            intentArray = new Intent[]{takePictureIntent};
        } else {
            intentArray = new Intent[0];
        }

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

        startActivityForResult(chooserIntent, 4);
    }

    private File createImageFile() throws IOException {
        // Locale.US keeps the digits ASCII, for example JPEG_20240101_120000_. createTempFile then
        // adds a unique part before ".jpg" in the public Pictures folder. An IOException goes to
        // the caller.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        if (Debug) {
            LogUtil.i(TAG, "createImageFile--->imageFile:" + imageFile);
        }
        return imageFile;
    }

    private class DycyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Maps a click to a handler id, so button actions run on the same path as page
            // messages. The back arrow gives 2000 and save gives 70009.
            if (mImageViewHead == v || mImageViewHeadMenu == v) {
                mHandler.sendEmptyMessage(2001);
            } else if (mImageViewBack == v) {
                // 返回按钮
                mHandler.sendEmptyMessage(2000);
            } else if (mImageViewMessage == v) {
                mHandler.sendEmptyMessage(2002);
            } else if (mButtonSave == v) {
                // 保存按钮
                mHandler.sendEmptyMessage(70009);
            }
        }
    }

    public class ycWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                view.loadUrl(url);
            }
            return true;
        }
    }


    // ********************************************状态改变广播监听**********************************************
    private HomeWatcherReceiver mHomeKeyReceiver = null;

    private void registerHomeKeyReceiver(Context context) {
        // A new receiver is made on each onResume for ACTION_CLOSE_SYSTEM_DIALOGS, which the
        // system sends when the home key is pressed. onPause unregisters it.
        mHomeKeyReceiver = new HomeWatcherReceiver();
        final IntentFilter homeFilter = new IntentFilter();
        homeFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        context.registerReceiver(mHomeKeyReceiver, homeFilter);
    }

    private void unregisterHomeKeyReceiver(Context context) {
        // The null check covers an onPause that comes before any registration.
        if (null != mHomeKeyReceiver) {
            context.unregisterReceiver(mHomeKeyReceiver);
        }
    }

    /**
     * Runs the framework's 50042 handler directly with this activity as context, with no trip
     * through the page. The logout cases use it with an empty value to blank stored keys.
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
    // ********************************************状态改变广播监听**********************************************

}
