/*
 * Shows one image that the caller can replace with a gallery pick or a camera photo, and returns
 * RESULT_OK once the user confirms with the use item. The "image_type" extra picks the flow. Type
 * 1 sends camera files and gallery picks through the system crop activity (request 1), saves the
 * cropped bitmap as head_bk.jpg and finishes. Type 2 resolves a file path and posts it as a JSON
 * message 2003 to mHandler, which starts TakeImageRunnable on a worker thread. The runnable loads
 * the bitmap and posts 2004, which shows the image and switches the menu to its use state through
 * mbImageChange.
 */
package com.android.fcsc.s.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.fcsc.s.DycyUtil;
import com.android.fcsc.s.IConstant;
import com.android.fcsc.s.LogUtil;
import com.android.fcsc.s.R;
import com.android.thinkive.framework.CoreApplication;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 切换头像界面
 */
public class HeadViewActivity extends AppCompatActivity implements IConstant {
    /**
     * Log tag taken from the runtime class's simple name.
     */
    protected final String TAG = this.getClass().getSimpleName();
    /**
     * Constant true, so every LogUtil.i call guarded by it runs.
     */
    protected final boolean Debug = true;

    /**
     * The activity itself; the worker runnable uses it to save bitmaps and the handler uses it to
     * show the progress dialog.
     */
    protected Context mContext;

    private ImageView mImageView;
    /**
     * Path of the image on screen or being captured; it is set in onCreate, on home-undo, at
     * camera launch and by TakeImageRunnable on its worker thread.
     */
    private String mCurrentPhotoPath = null;
    /**
     * Crop output size in pixels, passed to the crop activity as outputX and outputY; both default
     * to 300 when the extras are absent.
     */
    private int mHeadWidth = 0, mHeadHeight = 0;
    /** 头像等的标记 */
    private int mHeadTag = 0;
    /**
     * Parsed from the string extra "type", and stays -1 when it is missing or empty; for type 2,
     * values 0, 1 and 2 pick the idcard_0, idcard_1 and customer_service file names, and any other
     * value leaves the path null.
     */
    private int miPhotoType = -1;
    /**
     * Read from "image_type" with default 1; type 1 uses head.jpg with a bundled drawable
     * fallback, and type 2 uses the file chosen by miPhotoType.
     */
    private int miImageType = -1;

    /**
     * Becomes true once message 2004 has shown a new image; it decides which menu items are
     * visible and whether home undoes or closes.
     */
    private boolean mbImageChange = false;

    /**
     * Worker that loads the chosen file; a new one replaces it on each 2003 message.
     */
    private Thread mTakeImageThread = null;
    /** 进度条 */
    private ProgressDialog mProDialog = null;

    /**
     * Cached in onCreateOptionsMenu so that the handler and the home branch can toggle visibility
     * later.
     */
    private MenuItem action_select_picture = null;
    private MenuItem action_take_photo = null;
    private MenuItem action_use = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_view);
        mContext = this;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Defaults: image_type 1, width and height 300, tag 2; the tag is returned to the caller
        // only after a crop.
        miImageType = getIntent().getIntExtra("image_type", 1);

        mHeadWidth = getIntent().getIntExtra("width", 300);
        mHeadHeight = getIntent().getIntExtra("height", 300);
        mHeadTag = getIntent().getIntExtra("tag", 2);
        String sType = getIntent().getStringExtra("type");
        if (!TextUtils.isEmpty(sType)) {
            // A non-numeric, non-empty "type" makes parseInt throw NumberFormatException here.
            miPhotoType = Integer.parseInt(sType);
        }
        if (Debug) {
            LogUtil.i(TAG, "onCreate--->miImageType:" + miImageType);
            LogUtil.i(TAG, "onCreate--->mHeadWidth:" + mHeadWidth);
            LogUtil.i(TAG, "onCreate--->mHeadHeight:" + mHeadHeight);
            LogUtil.i(TAG, "onCreate--->miPhotoType:" + miPhotoType);
        }

        mImageView = (ImageView) findViewById(R.id.iv_image);
        // resId stays 0 for type 2, so that type has no drawable fallback.
        int resId = 0;
        switch (miImageType) {
            case 1:
                // Example: with image_type 2 and type "1", the path becomes the private cache dir
                // plus "/idcard_1.jpg".
                mCurrentPhotoPath = DycyUtil.getSDCardPrivateCacheDir(this) + File.separator + "head.jpg";
                resId = R.drawable.home_page_header;
                break;
            case 2:
                if (miPhotoType == 0) {
                    mCurrentPhotoPath = DycyUtil.getSDCardPrivateCacheDir(this) + File.separator + "idcard_0.jpg";
                } else if (miPhotoType == 1) {
                    mCurrentPhotoPath = DycyUtil.getSDCardPrivateCacheDir(this) + File.separator + "idcard_1.jpg";
                } else if (miPhotoType == 2) {
                    mCurrentPhotoPath = DycyUtil.getSDCardPrivateCacheDir(this) + File.separator + "customer_service.jpg";
                }
                break;
        }
        if (Debug) {
            LogUtil.i(TAG, "onCreate--->mCurrentPhotoPath:" + mCurrentPhotoPath);
        }

        // The saved file is tried first; if it does not load, the bundled drawable is shown only
        // when resId is non-zero, that is, for type 1.
        if (mCurrentPhotoPath != null) {
            Bitmap bitmap = DycyUtil.loadBitmapFromSDCard(mCurrentPhotoPath);
            if (Debug) {
                LogUtil.i(TAG, "onCreate--->bitmap1:" + bitmap);
            }
            if (bitmap != null) {
                mImageView.setImageBitmap(bitmap);
            } else {
                if (resId != 0) {
                    mImageView.setImageResource(resId);
                    // The decoded bitmap is only logged; the view already shows the resource.
                    bitmap = BitmapFactory.decodeResource(getResources(), resId);
                    if (Debug) {
                        LogUtil.i(TAG, "onCreate--->bitmap2:" + bitmap);
                    }
                }
            }
        } else {
            if (resId != 0) {
                mImageView.setImageResource(resId);
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
                if (Debug) {
                    LogUtil.i(TAG, "onCreate--->bitmap3:" + bitmap);
                }
            }
        }

        // From API 21 the window draws the status bar background itself, so setStatusBarColor
        // takes effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(0xFF2D3D5F);
        }

        Drawable drawable = null;
        // The theme-aware getDrawable overload is used only from API 21; older levels use the
        // one-argument form.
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
        // Unregisters from CoreApplication under the same class-name key that onCreate registered
        // with.
        super.onDestroy();
        ((CoreApplication) getApplication()).popActivity(getClass().getName());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_headview, menu);
        action_select_picture = menu.findItem(R.id.action_select_picture);
        action_take_photo = menu.findItem(R.id.action_take_photo);
        action_use = menu.findItem(R.id.action_use);
        // Not-yet-changed shows the select and take items; after a change only the use item shows
        // and the title is hidden to make room.
        if (!mbImageChange) {
            action_select_picture.setVisible(true);
            action_take_photo.setVisible(true);
            action_use.setVisible(false);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
        } else {
            action_select_picture.setVisible(false);
            action_take_photo.setVisible(false);
            action_use.setVisible(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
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
        switch (id) {
            case android.R.id.home:
                // For type 2 with a loaded image, home acts as undo: it restores the picking menu
                // and reloads the saved file, and the screen stays open. In every other case it
                // finishes without a result.
                if (mbImageChange && miImageType == 2) {
                    mbImageChange = false;
                    action_select_picture.setVisible(true);
                    action_take_photo.setVisible(true);
                    action_use.setVisible(false);
                    getSupportActionBar().setDisplayShowTitleEnabled(true);

                    // Rebuilds the path the same way onCreate does; example: type 0 reloads
                    // idcard_0.jpg, not the _bk file that was just loaded.
                    int resId = 0;
                    switch (miImageType) {
                        case 1:
                            mCurrentPhotoPath = DycyUtil.getSDCardPrivateCacheDir(this) + File.separator + "head.jpg";
                            resId = R.drawable.home_page_header;
                            break;
                        case 2:
                            if (miPhotoType == 0) {
                                mCurrentPhotoPath = DycyUtil.getSDCardPrivateCacheDir(this) + File.separator + "idcard_0.jpg";
                            } else if (miPhotoType == 1) {
                                mCurrentPhotoPath = DycyUtil.getSDCardPrivateCacheDir(this) + File.separator + "idcard_1.jpg";
                            } else if (miPhotoType == 2) {
                                mCurrentPhotoPath = DycyUtil.getSDCardPrivateCacheDir(this) + File.separator + "customer_service.jpg";
                            }
                            break;
                    }
                    if (Debug) {
                        LogUtil.i(TAG, "onOptionsItemSelected--->mCurrentPhotoPath:" + mCurrentPhotoPath);
                    }

                    if (mCurrentPhotoPath != null) {
                        Bitmap bitmap = DycyUtil.loadBitmapFromSDCard(mCurrentPhotoPath);
                        if (Debug) {
                            LogUtil.i(TAG, "onOptionsItemSelected--->bitmap1:" + bitmap);
                        }
                        if (bitmap != null) {
                            mImageView.setImageBitmap(bitmap);
                        } else {
                            if (resId != 0) {
                                mImageView.setImageResource(resId);
                                bitmap = BitmapFactory.decodeResource(getResources(), resId);
                                if (Debug) {
                                    LogUtil.i(TAG, "onOptionsItemSelected--->bitmap2:" + bitmap);
                                }
                            }
                        }
                    } else {
                        if (resId != 0) {
                            mImageView.setImageResource(resId);
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
                            if (Debug) {
                                LogUtil.i(TAG, "onOptionsItemSelected--->bitmap3:" + bitmap);
                            }
                        }
                    }

                    return true;
                }
                finish();
                return true;
            case R.id.action_select_picture:
                //从相册中选取图片
                Intent intent3 = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request 3 is the gallery pick, handled in onActivityResult.
                startActivityForResult(intent3, 3);
                return true;
            case R.id.action_take_photo:
                // The camera writes its full image to the file given as EXTRA_OUTPUT, a _bk name
                // separate from the file loaded at start; example: type 1 captures into
                // head_bk.jpg.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                String sFileName = null;
                switch (miImageType) {
                    case 1:
                        sFileName = "head_bk.jpg";
                        break;
                    case 2:
                        if (miPhotoType == 0) {
                            sFileName = "idcard_0_bk.jpg";
                        } else if (miPhotoType == 1) {
                            sFileName = "idcard_1_bk.jpg";
                        } else if (miPhotoType == 2) {
                            sFileName = "customer_service_bk.jpg";
                        }
                        break;
                }
                File file = new File(DycyUtil.getSDCardPrivateCacheDir(this), sFileName);
                mCurrentPhotoPath = file.getAbsolutePath();
                if (Debug) {
                    LogUtil.i(TAG, "onOptionsItemSelected--->file:" + file);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                // Request 2 is the camera capture.
                startActivityForResult(intent, 2);
                return true;
            case R.id.action_use:
                // Only the result code reaches the caller; the image itself is read from the _bk
                // file, as the intent carries no extras.
                Intent intent2 = new Intent();
                setResult(Activity.RESULT_OK, intent2);
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Debug) {
            LogUtil.i(TAG, "onActivityResult--->requestCode:" + requestCode);
            LogUtil.i(TAG, "onActivityResult--->data:" + data);
        }
        switch (requestCode) {
            // Request 1 is the crop; because startPhotoZoom sets return-data, the cropped bitmap
            // arrives as the "data" extra.
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    Bitmap bitmap = data.getParcelableExtra("data");
                    mImageView.setImageBitmap(bitmap);
                    // The cropped bitmap is stored as head_bk.jpg and the caller receives "tag" =
                    // mHeadTag with RESULT_OK, so a type-1 crop finishes without using the use
                    // item.
                    DycyUtil.saveBitmapToSDCardPrivateCacheDir(bitmap, "head_bk.jpg", this);
                    Intent intent = new Intent();
                    intent.putExtra("tag", mHeadTag);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    // With EXTRA_OUTPUT set, the camera may skip the data intent or its "data"
                    // bitmap and write only the file. If the bitmap is present, it is shown and
                    // the menu stays in the picking state.
                    if (data != null && data.getParcelableExtra("data") != null) {
                        Bitmap bitmap = data.getParcelableExtra("data");
                        mImageView.setImageBitmap(bitmap);
                    } else {
                        // Without a returned bitmap, type 1 crops the captured head_bk.jpg, while
                        // type 2 hands the captured file to the worker through the handler.
                        switch (miImageType) {
                            case 1:
                                startPhotoZoom(Uri.fromFile(new File(DycyUtil.getSDCardPrivateCacheDir(this), "head_bk.jpg")));
                                break;
                            case 2:
                                String sFileName = null;
                                if (miPhotoType == 0) {
                                    sFileName = DycyUtil.getSDCardPrivateCacheDir(this) + File.separator + "idcard_0_bk.jpg";
                                } else if (miPhotoType == 1) {
                                    sFileName = DycyUtil.getSDCardPrivateCacheDir(this) + File.separator + "idcard_1_bk.jpg";
                                } else if (miPhotoType == 2) {
                                    sFileName = DycyUtil.getSDCardPrivateCacheDir(this) + File.separator + "customer_service_bk.jpg";
                                }
                                if (Debug) {
                                    LogUtil.i(TAG, "onActivityResult--->file:" + sFileName);
                                }
                                // The JSON carries the path and the request code to
                                // TakeImageRunnable; code 2 means load only.
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("filename", sFileName);
                                    jsonObject.put("requestcode", 2);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                Message message = new Message();
                                message.what = 2003;
                                message.obj = jsonObject;
                                mHandler.sendMessage(message);
                                break;
                        }
                    }
                }
                break;
            // Gallery pick: type 1 crops the picked content URI directly, while type 2 resolves it
            // to a file path through MediaStore and loads it on the worker with code 3.
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    // A null result intent carries no URI, so nothing happens.
                    if (data != null) {
                        Uri uri = null;
                        switch (miImageType) {
                            case 1:
                                uri = data.getData();
                                startPhotoZoom(uri);
                                break;
                            case 2:
                                uri = data.getData();
                                if (Debug) {
                                    LogUtil.i(TAG, "onActivityResult--->uri:" + uri);
                                }
                                String sFileName = getRealPathFromURI(uri);
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("filename", sFileName);
                                    jsonObject.put("requestcode", 3);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                Message message = new Message();
                                message.what = 2003;
                                message.obj = jsonObject;
                                mHandler.sendMessage(message);
                                break;
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (Debug) {
            LogUtil.i(TAG, "onConfigurationChanged--->config:" + newConfig);
        }
    }

    /**
     * Launches the system crop action with a 1:1 aspect and an output of mHeadWidth by mHeadHeight
     * (300 by 300 by default), asking for the bitmap back in the result; the result returns as
     * request 1.
     */
    private void startPhotoZoom(Uri uri) {
        if (Debug) {
            LogUtil.i(TAG, "startPhotoZoom--->uri:" + uri);
            LogUtil.i(TAG, "startPhotoZoom--->path:" + uri.getPath());
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", mHeadWidth);
        intent.putExtra("outputY", mHeadHeight);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 1);
    }

    /**
     * Queries the content resolver for the MediaStore DATA column of the URI and returns the first
     * row's value, or null when there are no rows; the cursor is closed in finally.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                res = cursor.getString(column_index);
            }
        } finally {
            cursor.close();
        }
        if (Debug) {
            LogUtil.i(TAG, "getRealPathFromURI--->contentUri:" + contentUri);
        }
        return res;
    }

    /** 线程接口 */
    class TakeImageRunnable implements Runnable {
        /**
         * JSON built in onActivityResult, holding "filename" and "requestcode".
         */
        JSONObject mJSONObject = null;

        public TakeImageRunnable(JSONObject jsonObject) {
            mJSONObject = jsonObject;
        }

        /**
         * Runs off the main thread, so loading and saving do not block the UI; it reports back
         * only through mHandler.
         */
        @Override
        public void run() {
            String sFileName = mJSONObject.optString("filename");
            int requestcode = mJSONObject.optInt("requestcode");
            Bitmap bitmap = null;
            // Code 2 loads the camera's _bk file; code 3 loads the gallery file and saves a copy
            // under the _bk name for miPhotoType. Either way the _bk file ends up holding the new
            // image.
            switch (requestcode) {
                case 2:
                    bitmap = DycyUtil.loadBitmapFromSDCard(sFileName);
                    break;
                case 3:
                    bitmap = DycyUtil.loadBitmapFromSDCard(sFileName);
                    if (miPhotoType == 0) {
                        DycyUtil.saveBitmapToSDCardPrivateCacheDir(bitmap, "idcard_0_bk.jpg", mContext);
                    } else if (miPhotoType == 1) {
                        DycyUtil.saveBitmapToSDCardPrivateCacheDir(bitmap, "idcard_1_bk.jpg", mContext);
                    } else if (miPhotoType == 2) {
                        DycyUtil.saveBitmapToSDCardPrivateCacheDir(bitmap, "customer_service_bk.jpg", mContext);
                    }
                    break;
            }
            // Example: after a gallery pick this becomes the original gallery file path, not the
            // _bk copy.
            mCurrentPhotoPath = sFileName;

            if (Debug) {
                LogUtil.i(TAG, "TakeImageRunnable--->bitmap.size:" + (bitmap != null ? bitmap.getByteCount() : 0));
            }

            // The bitmap, which may be null, goes back as 2004 to be shown on the handler's
            // thread.
            Message message = new Message();
            message.what = 2004;
            message.obj = bitmap;
            mHandler.sendMessage(message);
        }
    }

    /**
     * Built during the activity's field initialization, so the no-argument Handler binds to the
     * main thread's looper, and ImageView and menu calls in it run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (Debug) {
                LogUtil.i(TAG, "handleMessage--->msg.what:" + msg.what);
            }

            switch (msg.what) {
                // The worker starts before the dialog opens, but its 2004 message is queued on
                // this same thread, so it is handled only after this case returns and the dialog
                // exists.
                case 2003:
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    //执行线程
                    mTakeImageThread = new Thread(new TakeImageRunnable(jsonObject));
                    mTakeImageThread.start();
                    String wait = getString(R.string.please_wait);
                    // Indeterminate and cancelable; mProDialog is kept so that 2004 can dismiss
                    // it.
                    mProDialog = ProgressDialog.show(mContext, wait, wait, true, true);
                    break;
                case 2004:
                    // The null check covers a dialog already dismissed.
                    if (mProDialog != null) {
                        mProDialog.dismiss();
                        mProDialog = null;
                    }
                    Bitmap bitmap = (Bitmap) msg.obj;
                    mImageView.setImageBitmap(bitmap);
                    action_select_picture.setVisible(false);
                    action_take_photo.setVisible(false);
                    action_use.setVisible(true);
                    getSupportActionBar().setDisplayShowTitleEnabled(false);
                    // From here, home undoes the change and a rebuilt menu shows only the use
                    // item.
                    mbImageChange = true;
                    break;
            }
        }
    };
}
