package com.android.thinkive.gesturelock;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Stand-in for the gesture-lock library, which no registry serves: keeps one pattern per account
 * name in SharedPreferences of its own and opens GestureLockActivity (a 3 by 3 grid of buttons) to
 * set, verify, modify or cancel it; each outcome goes to the GestureListener of the running
 * operation, kept here.
 */
public class GestureLockManager {

    public interface GestureListener {
        void onVerifySucceed();

        void onVerifyFailed();

        void onModifyGestureLock(boolean isModify);

        void onClickUseOtherAccount();

        void onClickForgetPassword();

        void onCancelGestureLock(boolean isCancel);

        void setPatternLockSucceed();

        void setPatternLockFailed();
    }

    private static GestureLockManager sInstance;
    private final Context mContext;
    private final SharedPreferences mPrefs;
    private String mAccount;
    GestureListener mListener;
    int mMaxVerifyCount = 5;

    private GestureLockManager(Context context) {
        mContext = context;
        mPrefs = context.getSharedPreferences("gesture_lock", Context.MODE_PRIVATE);
        mAccount = mPrefs.getString("account", "");
    }

    public static synchronized GestureLockManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new GestureLockManager(app);
        }
        return sInstance;
    }

    public void setAccountName(String account) {
        mAccount = account == null ? "" : account;
        mPrefs.edit().putString("account", mAccount).apply();
    }

    public void setGestureListener(GestureListener listener) {
        mListener = listener;
    }

    /** The stand-in screen shows no user image. */
    public void setUserImage(String userImage) {
    }

    public void setMaxVerifyCount(int count) {
        mMaxVerifyCount = count;
    }

    /** "1" when the current account has a saved pattern, else "0". */
    public String getPatternLockState() {
        return getPattern() != null ? "1" : "0";
    }

    public void startEditPattenLock() {
        start(GestureLockActivity.SET);
    }

    public void startVerifyPatternLock(boolean show) {
        start(GestureLockActivity.VERIFY);
    }

    public void setGestureLock(GestureListener listener) {
        mListener = listener;
        start(GestureLockActivity.SET);
    }

    public void modifyGestureLock(GestureListener listener) {
        mListener = listener;
        start(GestureLockActivity.MODIFY);
    }

    public void cancelGestureLock(GestureListener listener) {
        mListener = listener;
        start(GestureLockActivity.CANCEL);
    }

    String getPattern() {
        return mPrefs.getString("pattern_" + mAccount, null);
    }

    /** A null pattern clears the account's pattern. */
    void savePattern(String pattern) {
        mPrefs.edit().putString("pattern_" + mAccount, pattern).apply();
    }

    private void start(int mode) {
        mContext.startActivity(new Intent(mContext, GestureLockActivity.class).putExtra("mode", mode)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
