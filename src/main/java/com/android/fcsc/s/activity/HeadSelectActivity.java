/*
 * Lets the user replace an image by taking a photo or picking one from the gallery, then reports
 * back to the caller through setResult. There are two flows: image type 1 works on head.jpg and
 * sends camera and gallery images through a square crop; image type 2 works on one of three photo
 * files, chosen by the "type" extra. onCreate reads the intent extras, picks the stored file, and
 * shows it or a drawable fallback. Clicks start the camera (request 2), the gallery (request 3) or
 * the crop activity (request 1). For type 2, onActivityResult posts message 2003 to mHandler,
 * which starts a TakeImageRunnable thread, and that thread answers with message 2004 carrying the
 * decoded bitmap. The same miImageType/miPhotoType pair picks file names in onCreate,
 * onActivityResult, the runnable and the click listener, so a new type has to be added to each of
 * those switches.
 */
package com.android.fcsc.s.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.fcsc.s.DycyUtil;
import com.android.fcsc.s.IConstant;
import com.android.fcsc.s.LogUtil;
import com.android.fcsc.s.R;
import com.android.thinkive.framework.CoreApplication;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class HeadSelectActivity extends AppCompatActivity implements IConstant{
    protected final String TAG = getClass().getSimpleName();
    protected final boolean Debug = true;
    protected Context mContext = null;
    protected RelativeLayout mRlTitle = null;
    protected ImageView mImageViewBack = null;
    private Button mBtnTakePhoto = null;
    private Button mBtnSelectPicture = null;
    private Button mBtnUse = null;
    private ImageView mImageView = null;
    private DycyOnClickListener mDycyOnClickListener = null;
    /**
     * Set in onCreate to the stored image file (the name without "_bk") and changed to the "_bk"
     * file when the camera starts; it stays null for image type 2 when the photo type is not 0, 1
     * or 2.
     */
    private String mCurrentPhotoPath = null;//当前照片保存的路径
    /**
     * Sent as outputX/outputY to the crop activity, so they fix the size of the cropped head
     * bitmap; both default to 300.
     */
    private int mHeadWidth = 0;
    private int mHeadHeight = 0;
    /**
     * Returned unchanged as the "tag" extra after a crop result; defaults to 2.
     */
    private int mHeadTag = 0;
    /**
     * Stays -1 when the "type" extra is missing or empty, and then no type-2 file name is chosen.
     */
    private int miPhotoType = -1;
    private int miImageType = -1;
    /**
     * Set when message 2004 shows a new image and cleared by the back button; while it is true for
     * image type 2, back restores the stored image instead of closing.
     */
    private boolean mbImageChange = false;

    /**
     * Replaced by a new thread on each 2003 message; it is not joined or stopped anywhere in this
     * class.
     */
    private Thread mTakeImageThread = null;
    private ProgressDialog mProDialog = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_select);
        mContext = this;
        // Defaults apply when an extra is missing: image type 1, a 300x300 head, tag 2.
        miImageType = getIntent().getIntExtra("image_type", 1);
        mHeadWidth = getIntent().getIntExtra("width", 300);
        mHeadHeight = getIntent().getIntExtra("height", 300);
        mHeadTag = getIntent().getIntExtra("tag", 2);
        // "type" arrives as a string; a non-numeric value makes Integer.parseInt throw a
        // NumberFormatException here.
        String type = getIntent().getStringExtra("type");
        if( !TextUtils.isEmpty(type)){
            miPhotoType = Integer.parseInt(type);
        }
        if(Debug){
            LogUtil.i(TAG, "onCreate--->miImageType:" + miImageType);
            LogUtil.i(TAG, "onCreate--->mHeadWidth:" + mHeadWidth);
            LogUtil.i(TAG, "onCreate--->mHeadHeight:"+ mHeadHeight);
            LogUtil.i(TAG, "onCreate--->miPhotoType:"+ miPhotoType);
        }
        mRlTitle = (RelativeLayout)findViewById(R.id.rl_title);
        mImageViewBack = (ImageView)findViewById(R.id.iv_back);
        mBtnTakePhoto = (Button)findViewById(R.id.button_take_photo);
        mBtnSelectPicture = (Button)findViewById(R.id.button_select_picture);
        mBtnUse = (Button)findViewById(R.id.button_use);
        mImageView = (ImageView)findViewById(R.id.iv_image);
        int imageResourceId = 0;
        // For example, image type 2 with photo type 1 gives <cache dir>/idcard_1.jpg. Only type 1
        // sets a drawable fallback, so imageResourceId stays 0 for type 2.
        switch (miImageType){
            case 1:
                mCurrentPhotoPath = DycyUtil.getSDCardPrivateCacheDir(this)+File.separator+"head.jpg";
                imageResourceId = R.drawable.home_page_header;
                break;
            case 2:
                if(miPhotoType == 0){
                    mCurrentPhotoPath = DycyUtil.getSDCardPrivateCacheDir(this)+File.separator+"idcard_0.jpg";
                }else if(miPhotoType == 1){
                    mCurrentPhotoPath = DycyUtil.getSDCardPrivateCacheDir(this)+File.separator+"idcard_1.jpg";
                }else if(miPhotoType == 2){
                    mCurrentPhotoPath = DycyUtil.getSDCardPrivateCacheDir(this)+File.separator+"customer_service.jpg";
                }

                break;
        }
        if(Debug){
            LogUtil.i(TAG, "onCreate--->mCurrentPhotoPath:" + mCurrentPhotoPath);
        }
        // Shows the stored file if it decodes, otherwise the drawable when there is one; the
        // decodeResource results are only logged.
        if(mCurrentPhotoPath != null){
            Bitmap bitmap1 = DycyUtil.loadBitmapFromSDCard(mCurrentPhotoPath);
            if(Debug){
                LogUtil.i(TAG, "onCreate--->bitmap1:" + bitmap1);
            }
            if(bitmap1 != null){
                mImageView.setImageBitmap(bitmap1);
            }else{
                if(imageResourceId != 0){
                    mImageView.setImageResource(imageResourceId);
                    Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(), imageResourceId);
                    if(Debug){
                        LogUtil.i(TAG, "onCreate--->bitmap2:" + bitmap2);
                    }
                }
            }
        }else{
            if(imageResourceId != 0){
                mImageView.setImageResource(imageResourceId);
                Bitmap bitmap3 = BitmapFactory.decodeResource(getResources(), imageResourceId);
                if(Debug){
                    LogUtil.i(TAG, "onCreate--->bitmap3:" + bitmap3);
                }
            }
        }
        // One listener serves all four clickable views and tells them apart by reference.
        mDycyOnClickListener = new DycyOnClickListener();
        mImageViewBack.setOnClickListener(mDycyOnClickListener);
        mBtnTakePhoto.setOnClickListener(mDycyOnClickListener);
        mBtnSelectPicture.setOnClickListener(mDycyOnClickListener);
        mBtnUse.setOnClickListener(mDycyOnClickListener);

        // Colouring the status bar needs API 21 or higher, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        // must be set for setStatusBarColor to take effect.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS );
            getWindow().setStatusBarColor(0xFF2D3D5F);
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ){
            getResources().getDrawable(R.drawable.actionbar_bg, getTheme());
        }else{
            getResources().getDrawable(R.drawable.actionbar_bg);
        }
        ((CoreApplication)getApplication()).pushActivity(getClass().getName(), this);
    }
    @Override
    protected void onDestroy(){
        super.onDestroy();
        ((CoreApplication)getApplication()).popActivity(getClass().getName());
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if(Debug){
            LogUtil.i(TAG, "onActivityResult--->requestCode:"+ requestCode);
            LogUtil.i(TAG, "onActivityResult--->data:"+ data);
        }
        // Request codes match the startActivityForResult calls: 1 is crop, 2 is camera, 3 is
        // gallery.
        switch (requestCode){
            case 1:
                // Because the crop was asked for with return-data, the bitmap comes back in the
                // "data" extra; it is saved as head_bk.jpg and the activity ends with the tag.
                if(resultCode == RESULT_OK){
                    Bitmap bitmap = data.getParcelableExtra("data");
                    mImageView.setImageBitmap(bitmap);
                    DycyUtil.saveBitmapToSDCardPrivateCacheDir(bitmap,
                            "head_bk.jpg", this);
                    Intent intent = new Intent();
                    intent.putExtra("tag", mHeadTag);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case 2:
                if(resultCode == RESULT_OK){
                    // A camera given EXTRA_OUTPUT writes to that file and may return no Intent, or
                    // one without a "data" bitmap. In that case the image is read back from the
                    // *_bk.jpg file chosen when the camera was launched.
                    if(data != null && data.getParcelableExtra("data") != null){
                        Bitmap bitmap = data.getParcelableExtra("data");
                        mImageView.setImageBitmap(bitmap);
                    }else{
                        // For type 1 the camera file goes through startPhotoZoom, and its result
                        // comes back later as request 1.
                        switch (miImageType){
                            case 1:
                                startPhotoZoom(Uri.fromFile(new File(DycyUtil.getSDCardPrivateCacheDir(this), "head_bk.jpg")));
                                break;
                            case 2:
                                String file = null;
                                if(miPhotoType == 0){
                                    file = DycyUtil.getSDCardPrivateCacheDir(this)+File.separator+"idcard_0_bk.jpg";
                                }else if(miPhotoType == 1){
                                    file = DycyUtil.getSDCardPrivateCacheDir(this)+File.separator+"idcard_1_bk.jpg";
                                }else if(miPhotoType == 2){
                                    file = DycyUtil.getSDCardPrivateCacheDir(this)+File.separator+"customer_service_bk.jpg";
                                }
                                if(Debug){
                                    LogUtil.i(TAG, "onActivityResult--->file:"+ file);
                                }
                                // With requestcode 2, TakeImageRunnable only loads the file,
                                // because the camera already wrote it to the "_bk" name.
                                JSONObject jsonObject = new JSONObject();
                                try{
                                    jsonObject.put("filename",file);
                                    jsonObject.put("requestcode",2);
                                }catch(JSONException e){
                                    e.printStackTrace();
                                }
                                // The file is decoded off the UI thread: mHandler starts the
                                // worker thread and the progress dialog when it gets 2003.
                                Message msg = new Message();
                                msg.what = 2003;
                                msg.obj = jsonObject;
                                mHandler.sendMessage(msg);
                                break;
                        }

                    }
                }
                break;
            case 3:
                // data is required here because the picked image's URI comes from data.getData().
                if(resultCode == RESULT_OK && data != null){
                    switch (miImageType){
                        case 1:
                            Uri uri = data.getData();
                            startPhotoZoom(uri);
                            break;
                        case 2:
                            uri = data.getData();
                            if(Debug){
                                LogUtil.i(TAG, "onActivityResult--->uri:"+ uri);
                            }
                            // The gallery returns a content URI, so it is turned into a file path
                            // first; requestcode 3 makes the runnable also save a copy under the
                            // "_bk" name.
                            String file = getRealPathFromURI(uri);
                            JSONObject jsonObject = new JSONObject();
                            try{
                                jsonObject.put("filename",file);
                                jsonObject.put("requestcode",3);
                            }catch(JSONException e){
                                e.printStackTrace();
                            }
                            Message msg = new Message();
                            msg.what = 2003;
                            msg.obj = jsonObject;
                            mHandler.sendMessage(msg);
                            break;
                    }
                }
                break;
        }
    }
    @Override
    public void onConfigurationChanged(Configuration config){
        super.onConfigurationChanged(config);
        if( Debug){
            LogUtil.i(TAG, "onConfigurationChanged--->config:"+ config);
        }
    }
    /**
     * Asks the system crop activity for a 1:1 crop scaled to mHeadWidth x mHeadHeight and returned
     * inline as a bitmap; the result arrives in onActivityResult as request 1.
     */
    private void startPhotoZoom(Uri uri) {
        if(Debug){
            LogUtil.i(TAG, "startPhotoZoom--->uri:"+ uri);
            LogUtil.i(TAG, "startPhotoZoom--->path:"+ uri.getPath());
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", mHeadWidth);
        intent.putExtra("outputY", mHeadHeight);
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection",true); // no face detection
        startActivityForResult(intent, 1);
    }
    /**
     * Queries only the MediaStore DATA column and returns its value from the first row, or null
     * when the query has no rows; the cursor is closed in finally even if reading throws.
     */
    public String getRealPathFromURI(Uri contentUri){
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        try{
            if(cursor.moveToFirst()){
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                res = cursor.getString(column_index);
            }
        }finally{
            cursor.close();
        }
        if(Debug){
            LogUtil.i(TAG, "getRealPathFromURI--->contentUri:"+ contentUri);
        }
        return res;
    }

    /**
     * Runs on the worker thread started for message 2003 and reports back only through mHandler,
     * so it never touches views itself.
     */
    class TakeImageRunnable implements Runnable{
        /**
         * Holds the "filename" and "requestcode" keys built in onActivityResult; optString and
         * optInt give defaults instead of throwing when a key is missing.
         */
        JSONObject mJSONObject = null;

        public TakeImageRunnable(JSONObject jsonobject){
            mJSONObject = jsonobject;
        }

        @Override
        public void run() {
            Bitmap bitmap = null;
            String sFileName = mJSONObject.optString("filename");
            int requestcode = mJSONObject.optInt("requestcode");
            switch (requestcode){
                case 2:
                    bitmap = DycyUtil.loadBitmapFromSDCard(sFileName);
                    break;
                case 3:
                    bitmap = DycyUtil.loadBitmapFromSDCard(sFileName);
                    // For example, photo type 0 saves the gallery image as idcard_0_bk.jpg, the
                    // same name the camera writes to for that photo type.
                    if(miPhotoType == 0){
                        DycyUtil.saveBitmapToSDCardPrivateCacheDir(bitmap, "idcard_0_bk.jpg", mContext);
                    }else if(miPhotoType == 1){
                        DycyUtil.saveBitmapToSDCardPrivateCacheDir(bitmap, "idcard_1_bk.jpg", mContext);
                    }else if(miPhotoType == 2){
                        DycyUtil.saveBitmapToSDCardPrivateCacheDir(bitmap, "customer_service_bk.jpg", mContext);
                    }
                    break;
            }
            // Message 2004 is sent even when the bitmap is null or the request code matches no
            // case, so the progress dialog is always dismissed.
            Message msg = new Message();
            msg.what = 2004;
            msg.obj = bitmap;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so both
     * 2003 from onActivityResult and 2004 from the worker are handled on that thread, where the
     * views and dialog can be changed.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            if(Debug){
                LogUtil.i(TAG, "handleMessage--->msg.what:"+ msg.what);
            }
            switch (msg.what){
                case 2003:
                    JSONObject jsonObject = (JSONObject)msg.obj;
                    // The thread starts before the dialog is shown; the two final true arguments
                    // make the dialog indeterminate and cancelable.
                    mTakeImageThread = new Thread(new TakeImageRunnable(jsonObject));
                    mTakeImageThread.start();
                    String progressText = getString(R.string.please_wait);
                    mProDialog = ProgressDialog.show(mContext,progressText,progressText,true,true);
                    break;
                case 2004:
                    // The reference is cleared so that a later 2003 creates a fresh dialog.
                    if(mProDialog != null){
                        mProDialog.dismiss();
                        mProDialog = null;
                    }
                    Bitmap bitmap = (Bitmap)msg.obj;
                    mImageView.setImageBitmap(bitmap);
                    // Once a new image is shown, only Use is offered; the take-photo and select
                    // buttons come back only through the back button.
                    mBtnTakePhoto.setVisibility(View.GONE);
                    mBtnSelectPicture.setVisibility(View.GONE);
                    mBtnUse.setVisibility(View.VISIBLE);
                    mbImageChange = true;
                    break;
            }
        }
    };
    private class DycyOnClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            if(Debug){
                LogUtil.i(TAG, "onClick--->v:"+ view);
            }
            // After a type-2 change, back undoes the preview by restoring the buttons and
            // reloading the stored image; in every other case it closes the activity without
            // setting a result.
            if(view == mImageViewBack){
                if(mbImageChange && miImageType == 2){
                    mbImageChange = false;
                    mBtnTakePhoto.setVisibility(View.VISIBLE);
                    mBtnSelectPicture.setVisibility(View.VISIBLE);
                    mBtnUse.setVisibility(View.GONE);
                    int imageResourceId = 0;
                    // miImageType is always 2 at this point, so only case 2 runs and
                    // imageResourceId stays 0.
                    switch (miImageType){
                        case 1:
                            mCurrentPhotoPath = DycyUtil.getSDCardPrivateCacheDir(HeadSelectActivity.this)+File.separator+"head.jpg";
                            imageResourceId = R.drawable.home_page_header;
                            break;
                        case 2:
                            if(miPhotoType == 0){
                                mCurrentPhotoPath = DycyUtil.getSDCardPrivateCacheDir(HeadSelectActivity.this)+File.separator+"idcard_0.jpg";
                            }else if(miPhotoType == 1){
                                mCurrentPhotoPath = DycyUtil.getSDCardPrivateCacheDir(HeadSelectActivity.this)+File.separator+"idcard_1.jpg";
                            }else if(miPhotoType == 2){
                                mCurrentPhotoPath = DycyUtil.getSDCardPrivateCacheDir(HeadSelectActivity.this)+File.separator+"customer_service.jpg";
                            }

                            break;
                    }
                    if(Debug){
                        LogUtil.i(TAG, "onClick--->mCurrentPhotoPath:" + mCurrentPhotoPath);
                    }
                    if(mCurrentPhotoPath != null){
                        Bitmap bitmap1 = DycyUtil.loadBitmapFromSDCard(mCurrentPhotoPath);
                        if(Debug){
                            LogUtil.i(TAG, "onClick--->bitmap1:" + bitmap1);
                        }
                        if(bitmap1 != null){
                            mImageView.setImageBitmap(bitmap1);
                        }else{
                            mImageView.setImageResource(imageResourceId);
                            Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(), imageResourceId);
                            if(Debug){
                                LogUtil.i(TAG, "onClick--->bitmap2:" + bitmap2);
                            }
                        }
                    }else{
                        mImageView.setImageResource(imageResourceId);
                        Bitmap bitmap3 = BitmapFactory.decodeResource(getResources(), imageResourceId);
                        if(Debug){
                            LogUtil.i(TAG, "onClick--->bitmap3:" + bitmap3);
                        }
                    }

                }else{
                    finish();
                }
            }else if(view == mBtnTakePhoto){
                // The camera writes to a file in the private cache dir through EXTRA_OUTPUT; for
                // example, type 1 uses head_bk.jpg. onActivityResult reads the same name back for
                // request 2.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                String fileName = null;
                switch (miImageType){
                    case 1:
                        fileName = "head_bk.jpg";
                        break;
                    case 2:
                        if(miPhotoType == 0){
                            fileName = "idcard_0_bk.jpg";
                        }else if(miPhotoType == 1){
                            fileName = "idcard_1_bk.jpg";
                        }else if(miPhotoType == 2){
                            fileName ="customer_service_bk.jpg";
                        }
                        break;
                }
                File file = new File(DycyUtil.getSDCardPrivateCacheDir(HeadSelectActivity.this),fileName);
                mCurrentPhotoPath = file.getAbsolutePath();
                if(Debug){
                    LogUtil.i(TAG, "onClick--->file:"+ file);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(file));
                startActivityForResult(intent, 2);

            } else if( view == mBtnSelectPicture){
                // Picks from external image media; the result arrives as request 3 with the
                // content URI in data.
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 3);
            }else if(view == mBtnUse){
                // Use returns RESULT_OK with no extras and relies on the image already saved in
                // the cache dir.
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
