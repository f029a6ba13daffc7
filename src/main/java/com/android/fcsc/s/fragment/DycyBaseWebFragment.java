/*
 * Hosts a web page under a title bar that the page configures, inside a swipe-refresh layout, and
 * passes user actions either to the page as AppMessages or to the host activity's Handler.
 * onCreateView must run before setLoading, HideTitle, dealTitleBar, removeTitlebar or
 * setRefreshEnable, because they use views it assigns. dealTitleBar stores pageStyleId, which
 * first chooses which title controls show and later chooses which message the right-hand button
 * posts. Pull-to-refresh and setLoading(true) each send a message to the page and then reset their
 * own UI after a fixed 2000 ms delay, whatever the page does.
 */
package com.android.fcsc.s.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.fcsc.s.IConstant;
import com.android.fcsc.s.LogUtil;
import com.android.fcsc.s.R;
import com.android.fcsc.s.TKApplication;
import com.android.fcsc.s.activity.MainActivity;
import com.android.fcsc.s.widget.MySwipeRefreshLayout;
import com.android.thinkive.framework.ThinkiveInitializer;
import com.android.thinkive.framework.fragment.BaseWebFragment;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;
import com.android.thinkive.framework.view.MyWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class DycyBaseWebFragment extends BaseWebFragment implements IConstant {

    /**
     * getClass() is resolved at runtime, so an instance of a subclass logs under the subclass's
     * simple name.
     */
    protected final String TAG = getClass().getSimpleName();
    protected final boolean Debug = true;

    private Activity mActivity;

    private ycWebViewClient mycWebViewClient;

    protected MyWebView mMyWebView;
    public MySwipeRefreshLayout mRefreshScrollView;

    public boolean enableLoadScrollTop = false;
    /**
     * Set by setLoading(true) and cleared 2000 ms later or by setLoading(false); onFling only does
     * its bottom-of-page test while this is false.
     */
    public boolean isLoading = false;

    protected ImageView mImageViewHeadMenu = null;
    protected ImageView mImageViewHead = null;
    protected ImageView mImageViewBack = null;
    protected TextView mTextViewTitle = null;
    protected ImageView mImageViewMessage = null;
    protected ImageView mImageViewMessageHint = null;
    protected Button mButtonSave = null;
    protected RelativeLayout mRlTitle = null;

    protected View mTitleView = null;
    /**
     * Parsed with Integer.parseInt in dealTitleBar and in the button click handler, so it must
     * hold a decimal integer; null, "" or text such as "abc" throws NumberFormatException.
     */
    protected String msPageStyleId = null;

    protected Handler mHandler = null;
    private FrameLayout mTitleBar;
    private LinearLayout mFootView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainActivity) {
            // Only a MainActivity host supplies a handler. Title-bar clicks post to it; with any
            // other host it stays null and the clicks do nothing.
            mHandler = ((MainActivity) activity).getmHandler();
        }
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A subclass can change this after calling super.onCreate, as DycyCommunityFragment does
        // with false.
        setDisableWebViewCache(true);
    }

    private DycyOnClickListener mDycyOnClickListener = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Android shows this inflated root; the base class's view is nested inside it further
        // down, under the refresh layout.
        View rootView = inflater.inflate(
                R.layout.fragment_dycybasewebfragment, null);
        mTitleBar = (FrameLayout) rootView.findViewById(R.id.mTitleBar);
        mFootView = (LinearLayout) rootView.findViewById(R.id.LoaderFootView);

        // The base class builds the web view here, so getWebView() is only called after this line.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mMyWebView = getWebView();
        mycWebViewClient = new ycWebViewClient();
        // From here on, every link the page follows goes through ycWebViewClient.
        mMyWebView.setWebViewClient(mycWebViewClient);

        mGestureDetector = new GestureDetector(getActivity(), new MyOnGestureListener());
        // Each touch is passed to the gesture detector, but returning false leaves scrolling and
        // taps to the web view itself.
        mMyWebView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                return false;
            }
        });
        mRefreshScrollView = (MySwipeRefreshLayout) rootView.findViewById(R.id.RefreshScrollView);
        mRefreshScrollView.setColorSchemeColors(Color.BLUE, Color.GREEN, Color.RED, Color.YELLOW);
        mRefreshScrollView.addView(view);
        // A pull sends message 70050 with an empty JSON body to the page, and the spinner stops
        // after 2000 ms whether or not the page answers.
        mRefreshScrollView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                JSONObject jsonObject = new JSONObject();
                AppMessage message = new AppMessage(70050, jsonObject);
                sendMessageToH5(message);

                ThinkiveInitializer.getInstance().getHandler().postDelayed(new Runnable() {
                    public void run() {
                        mRefreshScrollView.setRefreshing(false);//取消刷新
                    }
                }, 2000);
            }
        });

        // This must come before the next lines, because the title view and its controls are still
        // null until initTitleBar assigns them.
        initTitleBar();

        mTitleBar.addView(mTitleView);

        // One listener serves all five title controls; onClick tells them apart by comparing view
        // identity.
        mDycyOnClickListener = new DycyOnClickListener();

        mImageViewHead.setOnClickListener(mDycyOnClickListener);
        mImageViewHeadMenu.setOnClickListener(mDycyOnClickListener);
        mImageViewBack.setOnClickListener(mDycyOnClickListener);
        mImageViewMessage.setOnClickListener(mDycyOnClickListener);
        mButtonSave.setOnClickListener(mDycyOnClickListener);

        return rootView;
    }

    /**
     * Opens tel: links, for example "tel:123", in the dialer through ACTION_VIEW, and loads any
     * other URL in this same web view. It returns true in both cases, so the web view never
     * navigates on its own. NEW_TASK is added because the intent is started outside the normal
     * activity flow.
     */
    public class ycWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("tel:")) {
                //跳转到拨号界面
                Intent intent = new Intent(
                        Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                DycyBaseWebFragment.this.startActivity(intent);
            } else {
                view.loadUrl(url);
            }
            return true;
        }

    }

    /**
     * With true, it shows the footer loader, lets the child scroll, sends 70047 to the page and
     * hides the footer again after 2000 ms. Two true calls within that window schedule two resets,
     * and the first one clears isLoading early. With false, it hides the footer at once.
     */
    public void setLoading(boolean loading) {
        if (loading) {
            isLoading = true;
            mRefreshScrollView.setChildCanScroll(true);
            mFootView.setVisibility(View.VISIBLE);

            JSONObject jsonObject = new JSONObject();
            AppMessage message = new AppMessage(70047, jsonObject);
            sendMessageToH5(message);

            ThinkiveInitializer.getInstance().getHandler().postDelayed(new Runnable() {
                public void run() {
                    mFootView.setVisibility(View.GONE);
                    isLoading = false;
                }
            }, 2000);

        } else {
            mFootView.setVisibility(View.GONE);
            isLoading = false;
        }

    }


    @Override
    public String returnWebViewName() {
        // getArguments() must be non-null here; the "webName" argument names the web view, and the
        // simple class name is the default.
        return getArguments().getString("webName", "DycyBaseWebFragment");
    }

    private void initTitleBar() {
        // mContext comes from the base class; the title view stays detached until onCreateView
        // adds it to mTitleBar.
        mTitleView = View.inflate(mContext,
                R.layout.home_title_view, null);
        mRlTitle = (RelativeLayout) mTitleView.findViewById(R.id.rl_title);

        mImageViewHeadMenu = (ImageView) mTitleView
                .findViewById(R.id.iv_head_menu);
        mImageViewHead = (ImageView) mTitleView.findViewById(R.id.iv_head);
        mImageViewBack = (ImageView) mTitleView.findViewById(R.id.iv_back);
        mTextViewTitle = (TextView) mTitleView.findViewById(R.id.tv_title);
        mImageViewMessage = (ImageView) mTitleView
                .findViewById(R.id.iv_message);

        mImageViewMessageHint = (ImageView) mTitleView
                .findViewById(R.id.iv_message_hint);

        mButtonSave = (Button) mTitleView
                .findViewById(R.id.button_text);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.i(TAG, "onResume--->:");

        // The flag is cleared before 70042 is sent, so each time it is set the page receives that
        // message only once.
        if(TKApplication.isMbExitApp()) {
            TKApplication.setMbExitApp(false);

            JSONObject param = new JSONObject();
            AppMessage appMessage = new AppMessage(70042, param);
            sendMessageToH5(appMessage);
        }
    }

    /**
     * Only msgId 50100 produces a reply, built by buildMessageReturn(1, null, null); every other
     * id returns null.
     */
    public String onMessageReceive(AppMessage appMessage) {
        String message = null;
        int msgId = appMessage.getMsgId();
        LogUtil.i(TAG, "onMessageReceive--->msgId:" + msgId);

        IMessageHandler messageHandler = null;
        boolean result = false;

        switch (msgId) {
            case 50100:
                message = MessageManager.getInstance(getActivity()).buildMessageReturn(
                        1, null, null);
                break;

        }
        if (result) {
            // 获取处理类的实例。
            if (messageHandler != null) {
                // 处理消息。
                message = messageHandler.handlerMessage(getActivity(), appMessage);
            }
        }

        return message;
    }

    /**
     * Hides every title control and the title row; each dealTitleBar style calls this first, so it
     * starts from a blank bar and turns on only its own controls.
     */
    public void HideTitle(){
        mImageViewHeadMenu.setVisibility(View.GONE);
        mImageViewHead.setVisibility(View.GONE);
        mImageViewBack.setVisibility(View.GONE);
        mImageViewMessage.setVisibility(View.GONE);
        mImageViewMessageHint.setVisibility(View.GONE);
        mButtonSave.setVisibility(View.GONE);
        mRlTitle.setVisibility(View.GONE);
    }

    /**
     * Example: {"pageStyleId":"2","title":"Home","messageCount":"3"} shows the menu, head, title
     * and message icon, and shows the hint because 3 > 0. An id with no case, such as 7, leaves
     * the bar as it was. A missing pageStyleId becomes "" through optString, and parseInt then
     * throws.
     */
    public void dealTitleBar(JSONObject param) {
        LogUtil.i(TAG, "dealTitleBar--->param:" + param);

        if (param != null) {
            msPageStyleId = param.optString("pageStyleId");
            String url = param.optString("url");
            String title = param.optString("title");
            String messageCount = param.optString("messageCount");

            switch (Integer.parseInt(msPageStyleId)) {
                // Only the row is hidden here and its children keep their visibility; this is
                // harmless because every other style resets them through HideTitle.
                case -1:
                    mRlTitle.setVisibility(View.GONE);
                    break;
                case 0:
                    HideTitle();
                    mRlTitle.setVisibility(View.VISIBLE);
                    mTextViewTitle.setText(title);
                    break;
                case 1:
                    HideTitle();
                    mRlTitle.setVisibility(View.VISIBLE);
                    mImageViewBack.setVisibility(View.VISIBLE);
                    mTextViewTitle.setText(title);
                    break;
                case 2:
                    HideTitle();
                    mRlTitle.setVisibility(View.VISIBLE);
                    mImageViewHeadMenu.setVisibility(View.VISIBLE);
                    mImageViewHead.setVisibility(View.VISIBLE);
                    mTextViewTitle.setText(title);
                    mImageViewMessage.setVisibility(View.VISIBLE);
                    // An empty or "0" count makes the hint INVISIBLE, so it keeps its layout
                    // space; a non-numeric count throws NumberFormatException.
                    if(TextUtils.isEmpty(messageCount) || Integer.parseInt(messageCount)<=0){
                        mImageViewMessageHint.setVisibility(View.INVISIBLE);
                    }else{
                        mImageViewMessageHint.setVisibility(View.VISIBLE);
                    }
                    break;
                // Styles 3, 4 and 5 share the back button plus right-hand button layout and differ
                // only in the button text; on click they post 70009, 70007 and 70020.
                case 3:
                    HideTitle();
                    mRlTitle.setVisibility(View.VISIBLE);
                    mImageViewBack.setVisibility(View.VISIBLE);
                    mTextViewTitle.setText(title);
                    mButtonSave.setText(R.string.save);
                    mButtonSave.setVisibility(View.VISIBLE);

                    break;
                case 4:
                    HideTitle();
                    mRlTitle.setVisibility(View.VISIBLE);
                    mImageViewBack.setVisibility(View.VISIBLE);
                    mTextViewTitle.setText(title);
                    mButtonSave.setText(R.string.import_contacts);
                    mButtonSave.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    HideTitle();
                    mRlTitle.setVisibility(View.VISIBLE);
                    mImageViewBack.setVisibility(View.VISIBLE);
                    mTextViewTitle.setText(title);
                    mButtonSave.setText(R.string.select_all);
                    mButtonSave.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    public  void  removeTitlebar()
    {
        // Only the title view is detached; the fields still point to its controls, so later
        // dealTitleBar calls change views that are no longer shown.
        mTitleBar.removeAllViews();
    }

    /**
     * 设置是否开启刷新
     *
     * @param refreshEnable
     */
    public void setRefreshEnable(boolean refreshEnable) {
        // false turns off the pull gesture, so the 70050 refresh message is never sent.
        mRefreshScrollView.setEnabled(refreshEnable);
    }

    private class DycyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // mHandler is set only for a MainActivity host, and any click is dropped without it.
            if (mHandler == null) {
                return;
            }
            // The head and head-menu icons both post 2001.
            if (mImageViewHead == v || mImageViewHeadMenu == v) {
                mHandler.sendEmptyMessage(2001);
            } else if (mImageViewBack == v) {
                mHandler.sendEmptyMessage(2000);
            } else if (mImageViewMessage == v) {
                mHandler.sendEmptyMessage(2002);
            } else if (mButtonSave == v) {
                Message msg =new Message();
                JSONObject jsonObject = new JSONObject();

                // Uses the style id from the last dealTitleBar call. For example, style 3 posts
                // 70009 with {"title": current title text}, styles 4 and 5 post an empty JSON
                // object, and any other style posts nothing.
                switch (Integer.parseInt(msPageStyleId)){
                    case 3:
                        msg.what = 70009;

                        String titleString = null;

                        try {
                            // If the title view were null, put("title", null) removes the key in
                            // org.json, so the posted object would be empty.
                            if(mTextViewTitle != null) {
                                titleString  = mTextViewTitle.getText().toString();
                            }
                            jsonObject.put("title", titleString);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        msg.obj = jsonObject;
                        mHandler.sendMessage(msg);
                        break;
                    case 4:
                        msg.what = 70007;
                        msg.obj = jsonObject;
                        mHandler.sendMessage(msg);
                        break;
                    case 5:
                        msg.what = 70020;
                        msg.obj = jsonObject;
                        mHandler.sendMessage(msg);
                        break;
                    default:
                        break;
                }
            }


        }

    }

    /**
     * Every callback returns false, so the detector never consumes a touch; only onScroll and
     * onFling act, and both only log.
     */
    class MyOnGestureListener implements GestureDetector.OnGestureListener {


        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        public void onShowPress(MotionEvent e) {
        }

        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Log.e("MU", "" + distanceY);
            return false;
        }

        public void onLongPress(MotionEvent e) {

        }

        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // The bottom is reached when visible height plus scroll offset covers the content
            // height scaled to pixels. For example, height 800 with scrollY 1200 and contentHeight
            // 1000 at scale 2.0 gives 2000 >= 2000. A velocityY below -1200 px/s is a fast upward
            // flick.
            if (!isLoading && (mMyWebView.getHeight() + mMyWebView.getScrollY() >= mMyWebView.getContentHeight() * mMyWebView.getScale())) {
                if (velocityY < -1200) {
                    Log.e("mu", "" + velocityY);
                }
            }
            return false;
        }


        public boolean onDown(MotionEvent e) {
            return false;
        }
    }
    private GestureDetector mGestureDetector;

}
