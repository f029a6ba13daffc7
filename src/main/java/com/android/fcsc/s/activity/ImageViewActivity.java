/*
 * Shows the image whose path is the first entry of the "picker_result" string-list extra and lets
 * the user confirm it. The use item returns RESULT_OK with an empty intent. Up closes with no
 * result set, so the caller sees RESULT_CANCELED. It reuses the head-view layout and registers
 * with CoreApplication while alive.
 */
package com.android.fcsc.s.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.fcsc.s.DycyUtil;
import com.android.fcsc.s.IConstant;
import com.android.fcsc.s.LogUtil;
import com.android.fcsc.s.R;
import com.android.thinkive.framework.CoreApplication;

/**
 * 切换图片界面
 */
public class ImageViewActivity extends AppCompatActivity implements IConstant {
    /**
     * Log tag taken from the runtime class's simple name.
     */
    protected final String TAG = this.getClass().getSimpleName();
    /**
     * Constant true, so the guarded log calls always run.
     */
    protected final boolean Debug = true;

    protected Context mContext;

    private ImageView mImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the head-view layout; only its iv_image view is used.
        setContentView(R.layout.activity_head_view);
        mContext = this;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mImageView = (ImageView) findViewById(R.id.iv_image);
        // Only element 0 of the picker list is shown; the rest are ignored.
        Bitmap bitmap = DycyUtil.loadBitmapFromSDCard(getIntent().getStringArrayListExtra("picker_result").get(0));
        mImageView.setImageBitmap(bitmap);

        // From API 21 the window draws the status bar background, so the color applies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(0xFF2D3D5F);
        }

        Drawable drawable = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = this.getResources().getDrawable(R.drawable.actionbar_bg, this.getTheme());
        } else {
            drawable = this.getResources().getDrawable(R.drawable.actionbar_bg);
        }
        getSupportActionBar().setBackgroundDrawable(drawable);

        ((CoreApplication) getApplication()).pushActivity(getClass().getName(), this);
    }

    @Override
    protected void onDestroy() {
        // Removes the entry that onCreate pushed under the class name.
        super.onDestroy();
        ((CoreApplication) getApplication()).popActivity(getClass().getName());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_imageview, menu);
        if (Debug) {
            LogUtil.i(TAG, "onCreateOptionsMenu--->menu:" + menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (Debug) {
            LogUtil.i(TAG, "onOptionsItemSelected--->item:" + item);
        }
        // Home finishes without setResult, so the caller receives RESULT_CANCELED; the use item
        // returns RESULT_OK with no extras.
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_use:
                Intent intent = new Intent();
                setResult(Activity.RESULT_OK, intent);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only logs; no layout is reloaded here.
        super.onConfigurationChanged(newConfig);
        if (Debug) {
            LogUtil.i(TAG, "onConfigurationChanged--->config:" + newConfig);
        }
    }
}
