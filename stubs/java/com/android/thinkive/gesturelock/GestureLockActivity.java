package com.android.thinkive.gesturelock;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Lock screen of the gesture-lock stand-in (see GestureLockManager), built in code: buttons "1" to
 * "9" in a 3 by 3 grid (their taps in order are the pattern), "确定" submits it, and while verifying
 * "忘记密码" and "其他账号" end the screen. Each button's tag is its text.
 */
public class GestureLockActivity extends Activity implements View.OnClickListener {

    static final int SET = 0, VERIFY = 1, MODIFY = 2, CANCEL = 3;

    private GestureLockManager mManager;
    private int mMode;
    private boolean mSetting;
    private String mFirst;
    private int mTries;
    private final StringBuilder mPattern = new StringBuilder();
    private TextView mPrompt;
    private Button mForget;
    private Button mOther;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mManager = GestureLockManager.getInstance(this);
        mMode = getIntent().getIntExtra("mode", VERIFY);
        mSetting = mMode == SET;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mPrompt = new TextView(this);
        root.addView(mPrompt);
        for (int r = 0; r < 3; r++) {
            LinearLayout row = new LinearLayout(this);
            for (int c = 1; c <= 3; c++) {
                row.addView(button(String.valueOf(r * 3 + c)),
                        new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            root.addView(row);
        }
        root.addView(button("确定"));
        mForget = button("忘记密码");
        root.addView(mForget);
        mOther = button("其他账号");
        root.addView(mOther);
        setContentView(root);
        prompt(mSetting ? "请设置手势密码" : "请验证手势密码");
    }

    private Button button(String text) {
        Button b = new Button(this);
        b.setText(text);
        b.setTag(text);
        b.setOnClickListener(this);
        return b;
    }

    /** Clears the drawn pattern and shows the text; the verify-only buttons hide while setting. */
    private void prompt(String text) {
        mPattern.setLength(0);
        mPrompt.setText(text);
        int visibility = mSetting ? View.GONE : View.VISIBLE;
        mForget.setVisibility(visibility);
        mOther.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        String tag = (String) v.getTag();
        GestureLockManager.GestureListener l = mManager.mListener;
        if (tag.length() == 1) {
            if (mPattern.indexOf(tag) < 0) {
                mPattern.append(tag);
            }
        } else if ("忘记密码".equals(tag)) {
            finish();
            l.onClickForgetPassword();
        } else if ("其他账号".equals(tag)) {
            finish();
            l.onClickUseOtherAccount();
        } else if (mPattern.length() > 0) {
            submit(mPattern.toString(), l);
        }
    }

    private void submit(String pattern, GestureLockManager.GestureListener l) {
        if (mSetting) {
            if (mFirst == null) {
                mFirst = pattern;
                prompt("请再次绘制手势密码");
                return;
            }
            boolean same = mFirst.equals(pattern);
            if (same) {
                mManager.savePattern(pattern);
            }
            finish();
            if (mMode == MODIFY) {
                l.onModifyGestureLock(same);
            } else if (same) {
                l.setPatternLockSucceed();
            } else {
                l.setPatternLockFailed();
            }
        } else if (pattern.equals(mManager.getPattern())) {
            if (mMode == MODIFY) {
                mSetting = true;
                prompt("请设置新的手势密码");
                return;
            }
            finish();
            if (mMode == CANCEL) {
                mManager.savePattern(null);
                l.onCancelGestureLock(true);
            } else {
                l.onVerifySucceed();
            }
        } else if (++mTries < mManager.mMaxVerifyCount) {
            prompt("手势密码错误，还可以输入" + (mManager.mMaxVerifyCount - mTries) + "次");
        } else {
            finish();
            if (mMode == MODIFY) {
                l.onModifyGestureLock(false);
            } else if (mMode == CANCEL) {
                l.onCancelGestureLock(false);
            } else {
                l.onVerifyFailed();
            }
        }
    }
}
