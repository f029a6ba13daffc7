/*
 * Hosts a full-screen WebView that loads an account-opening page, taken from the "url" extra or
 * else the configured OPEN_ACCOUNT_URL, and connects that page to native features. Links
 * containing "action:10050" are parsed for query values and, when type is "1", start
 * ApplyVideoActivity; its result goes back to the page as a call to a JavaScript function with
 * escaped string arguments. File inputs in the page reach openFileInput through the chrome client,
 * which stores the pending WebView callback, prepares a camera output path and opens a chooser.
 * onActivityResult then turns the picked or captured image into a file path, decodes it downscaled
 * toward 800x600, re-saves it as a compressed JPEG and hands the new file Uri to whichever
 * callback is pending. The two callback fields and mCameraPhotoPath are the state shared between
 * openFileInput and onActivityResult, and each callback is set to null right after it receives a
 * value.
 */
package com.android.fcsc.s.open;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.fcsc.s.R;
import com.android.thinkive.framework.network.NetWorkService;
import com.thinkive.mobile.video.activities.ApplyVideoActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class OpenAccountActivity extends Activity {
    /**
     * Built from the runtime class, so a subclass logs under its own simple name.
     */
    protected final String TAG = getClass().getSimpleName();
    protected final boolean Debug = true;
    /**
     * Set to this in onCreate; getNewUri and openFileInput use it for the content resolver and the
     * external cache directory, so they depend on onCreate having run.
     */
    protected Context mContext;

    private WebView mWebView;
    private String mUrl;
    private WebSettings webSettings;
    private YCWebViewClient mycWebViewClient;
    private YCWebChromeClient mycWebChromeClient;

    /**
     * Request code that onActivityResult uses to tell a file-chooser result apart from the video
     * result below.
     */
    public final static int FILECHOOSER_RESULTCODE = 1;
    public static final int VIDEOAUTHENTICATION = 2;

    /**
     * Single-Uri callback from the openFileChooser overloads; the Uri[] field below is the form
     * passed to onShowFileChooser. Each shown caller of openFileInput passes one of the two as
     * null, so at most one is pending at a time.
     */
    private ValueCallback<Uri> mFileUploadCallbackFirst;
    private ValueCallback<Uri[]> mFileUploadCallbackSecond;
    /**
     * Absolute path the camera app is asked to write to; onActivityResult reads it when the result
     * Intent carries no data Uri.
     */
    private String mCameraPhotoPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Window features must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_open_account);

        Log.i(TAG, "onCreate savedInstanceState = " + savedInstanceState);

        // 初始化WebView
        mWebView = (WebView) findViewById(R.id.webView);
        webSettings = mWebView.getSettings();

        // Exposed to page scripts under the name "AndroidFunction" further down.
        final JavaScriptInterface myJavaScriptInterface = new JavaScriptInterface(this);
        // 设置WebView属性
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 允许JS自动打开窗口
        // Cap of 8 * 1024 * 1024 bytes, that is 8 MB, for the application cache.
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
        webSettings.setDefaultTextEncodingName("utf-8");// 设置编码
        String appCachePath1 = getApplicationContext().getCacheDir().getAbsolutePath();
        Log.i("", "appCachePath1:" + appCachePath1);
        String appCodeCachePath2 = null;
        // getCodeCacheDir exists only from Lollipop on; on older devices the value stays null and
        // is logged as "null".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appCodeCachePath2 = getApplicationContext().getCodeCacheDir().getAbsolutePath();
        }
        Log.i("", "appCodeCachePath2:" + appCodeCachePath2);
        String appDatabasePath3 = getApplicationContext().getDatabasePath("Databases.db").getAbsolutePath();
        Log.i("", "appDatabasePath3:" + appDatabasePath3);
        webSettings.setDomStorageEnabled(true);// 开启DOM storage mode
        webSettings.setAllowFileAccess(true);// 允许访问文件
        webSettings.setDatabaseEnabled(true);// 开启database storage API功能
        String dbPath = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        Log.i("", "dbPath:" + dbPath);
        // Uses the "Databases.db" path from getDatabasePath, not the dbPath computed above.
        webSettings.setDatabasePath(appDatabasePath3);// 设置数据库路径
        webSettings.setAppCacheEnabled(true);// 开启application Cache功能
        String appCachePath = this.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        Log.i("", "appCachePath:" + appCachePath);
        // Uses the application cache directory from appCachePath1, not the "cache" directory
        // computed just above.
        webSettings.setAppCachePath(appCachePath1);// 设置缓存路径

        // 只是作为滚动条的滚动位置显示方式
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.setHorizontalScrollbarOverlay(true);// 设置是否覆盖水平滚动条，true：覆盖；false：不覆盖
        mWebView.setHorizontalScrollBarEnabled(true);// 设置水平滚动条是否启用
        mWebView.requestFocus();

        // 添加一个访问本地对象的接口
        mWebView.addJavascriptInterface(myJavaScriptInterface, "AndroidFunction");

        // 设置访问将由ChromeClient处理（如进度条，alert消息）
        mycWebChromeClient = new YCWebChromeClient();
        mWebView.setWebChromeClient(mycWebChromeClient);

        // 设置不使用默认浏览器浏览
        mycWebViewClient = new YCWebViewClient();
        mWebView.setWebViewClient(mycWebViewClient);

        // getStringExtra returns null when the extra is absent, so mUrl can be null after this
        // block.
        try {
            mUrl = getIntent().getStringExtra("url");
        } catch (Exception e) {
        }

        // 加载URL：没有给出时用 server.properties 里的 OPEN_ACCOUNT_URL
        if (TextUtils.isEmpty(mUrl)) {
            try {
                mUrl = NetWorkService.getUrl(this, "OPEN_ACCOUNT_URL");
            } catch (Exception e) {
                Log.e(TAG, "onCreate--->OPEN_ACCOUNT_URL", e);
            }
        }

        Log.i(TAG, "onCreate--->mUrl:" + mUrl);
        mWebView.loadUrl(mUrl);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.i(TAG, "onActivityResult requestCode = " + requestCode);
        Log.i(TAG, "onActivityResult resultCode = " + resultCode);

        // Results arrive here from the chooser started by openFileInput and from
        // ApplyVideoActivity started by videoAuthentication.
        switch (requestCode) {
            case FILECHOOSER_RESULTCODE:
                if (resultCode == RESULT_OK) {
                    Log.i(TAG, "onActivityResult data = " + data);
                    Log.i(TAG, "onActivityResult mCameraPhotoPath = " + mCameraPhotoPath);

                    // A camera app given EXTRA_OUTPUT writes to that file and may return no data
                    // Uri, so a missing Uri is taken to mean a photo was captured to
                    // mCameraPhotoPath.
                    if (null == data || null == data.getData()) {
                        if (mCameraPhotoPath != null) {
                            Uri[] results = new Uri[]{Uri.parse(mCameraPhotoPath)};
                            if (mFileUploadCallbackFirst != null) {
                                Log.i(TAG, "onActivityResult mCameraPhotoPath1 = " + mCameraPhotoPath);
                                // getNewUri(String) decodes the captured file downscaled and
                                // writes a copy into the public Pictures directory, returning that
                                // copy's file Uri.
                                Uri tempUri = getNewUri(mCameraPhotoPath);
                                Log.i(TAG, "onActivityResult tempUri = " + tempUri);
                                mFileUploadCallbackFirst.onReceiveValue(tempUri);
                                mFileUploadCallbackFirst = null;
                            } else if (mFileUploadCallbackSecond != null) {
                                Log.i(TAG, "onActivityResult mCameraPhotoPath2 = " + mCameraPhotoPath);
                                Uri tempUri = getNewUri(mCameraPhotoPath);
                                // The array form expects Uri[], so the single converted Uri is
                                // wrapped in a one-element array.
                                results = new Uri[]{Uri.parse(tempUri.toString())};
                                mFileUploadCallbackSecond.onReceiveValue(results);
                                mFileUploadCallbackSecond = null;
                            }
                        }
                    } else {
                        // A picked item: getNewUri(Uri) resolves content or file Uris to a path
                        // and returns null when nothing decodable is found, in which case the
                        // single-Uri callback gets the original Uri.
                        if (mFileUploadCallbackFirst != null) {
                            Uri uri = data.getData();

                            // 将uri转化为新的Uri
                            Uri tempUri = getNewUri(uri);

                            if (tempUri != null) {
                                mFileUploadCallbackFirst.onReceiveValue(tempUri);
                                mFileUploadCallbackFirst = null;
                            } else {
                                mFileUploadCallbackFirst.onReceiveValue(uri);
                                mFileUploadCallbackFirst = null;
                            }
                        } else if (mFileUploadCallbackSecond != null) {
                            // The data string is parsed back into a Uri before conversion.
                            String dataString = data.getDataString();
                            Uri uri = Uri.parse(dataString);

                            // 将uri转化为新的Uri
                            Uri tempUri = getNewUri(uri);

                            if (tempUri != null) {
                                Uri[] results = new Uri[]{Uri.parse(tempUri.toString())};
                                mFileUploadCallbackSecond.onReceiveValue(results);
                                mFileUploadCallbackSecond = null;
                            } else {
                                // With no converted Uri the array callback gets null, which the
                                // WebView treats as a cancelled selection.
                                mFileUploadCallbackSecond.onReceiveValue(null);
                                mFileUploadCallbackSecond = null;
                            }
                        }
                    }
                } else {
                    // On cancel or failure the pending callback still receives null; the WebView
                    // waits for its callback to be answered before it offers another file chooser.
                    if (mFileUploadCallbackFirst != null) {
                        mFileUploadCallbackFirst.onReceiveValue(null);
                        mFileUploadCallbackFirst = null;
                    } else if (mFileUploadCallbackSecond != null) {
                        mFileUploadCallbackSecond.onReceiveValue(null);
                        mFileUploadCallbackSecond = null;
                    }
                }
                break;
            case VIDEOAUTHENTICATION:
                // The page's tztqrcodescanresult function is called with the "result" and
                // "resultmsg" extras as two single-quoted string arguments.
                if (data != null) {
                    String result = data.getStringExtra("result");
                    String resultmsg = data.getStringExtra("resultmsg");
                    // Both values pass through escapeJs so a quote or line break in them cannot
                    // end the JavaScript string literal early.
                    String urlString = "javascript:tztqrcodescanresult(" + "'" + escapeJs(result) + "'" + "," + "'" + escapeJs(resultmsg) + "'" + ")";
                    Log.i(TAG, "onActivityResult result = " + result);
                    Log.i(TAG, "onActivityResult resultmsg = " + resultmsg);
                    Log.i(TAG, "onActivityResult urlString = " + urlString);
                    mWebView.loadUrl(urlString);
                }
            // The video case has no break and falls into default, which only breaks.
            default:
                break;
        }
    }

    /**
     * 转义字符串以便放入JS单引号字符串
     */
    private static String escapeJs(String s) {
        // String.valueOf turns null into the text "null". Backslashes are doubled first so the
        // backslashes added for quotes are not doubled again; for example a'b\c becomes a\'b\\c.
        return String.valueOf(s)
                .replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    /**
     * The object registered on the WebView; page scripts see it as window.AndroidFunction.
     */
    public class JavaScriptInterface {
        Context mContext;

        JavaScriptInterface(Context c) {
            mContext = c;
        }

        @Override
        @JavascriptInterface
        public String toString() {
            return "AndroidFunction";
        }

        public void AndroidFunction_1(String url) {
        }

    }

    public class YCWebChromeClient extends WebChromeClient {

        /**
         * 加入点击文件上传。
         *
         * @param uploadMsg
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            Log.i(TAG, "openFileChooser 1 uploadMsg = " + uploadMsg);
            openFileChooser(uploadMsg, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            Log.i(TAG, "openFileChooser 2 acceptType = " + acceptType);
            openFileChooser(uploadMsg, acceptType, null);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            Log.i(TAG, "openFileChooser 3 acceptType = " + acceptType);
            Log.i(TAG, "openFileChooser 3 capture = " + capture);
            openFileInput(uploadMsg, null);
        }

        /**
         * The Uri[] path used from Lollipop on; returning true tells the WebView that
         * filePathCallback will be answered later, which happens in onActivityResult or the next
         * openFileInput call.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            Log.i(TAG, "onShowFileChooser 4 fileChooserParams = " + fileChooserParams);
            openFileInput(null, filePathCallback);
            return true;
        }

        @Override
        public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
            // Doubles the space asked for; for example a requirement of 3 MB grants a quota of 6
            // MB.
            quotaUpdater.updateQuota(requiredStorage * 2);
        }

    }

    public class YCWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            Log.i(TAG, "onPageStarted url = " + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            Log.i(TAG, "onPageFinished url = " + url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Log.i(TAG, "shouldOverrideUrlLoading url = " + url);

            // Any URL containing "action:10050" anywhere goes to videoAuthentication; other URLs
            // are loaded in this same WebView. Returning true in both cases means the WebView
            // never opens an external browser for them.
            if (url.indexOf("action:10050") != -1) {
                videoAuthentication(url);
            } else {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load, so such pages stop instead of showing.
            handler.cancel();
        }
    }

    /**
     * Checks for the marker again, so it can also be called directly with any URL. Each parameter
     * comes from getValueByUrl and is "" when absent.
     */
    public void videoAuthentication(String url) {

        if (url.indexOf("action:10050") != -1) {
            Log.i(TAG, "videoAuthentication url = " + url);

            /**
             * 视频认证接口 action:10050
             * type           使用视讯：1
             * userId         经纪人id
             * nickName       经纪人姓名
             * hostUrl        服务地址
             * userType       经纪人类型
             * orgId          机构ID
             * jsessionIdpram 会话ID
             */

            String type = getValueByUrl(url, "type");
            String userId = getValueByUrl(url, "userId");
            String nickName = getValueByUrl(url, "nickName");
            String hostUrl = getValueByUrl(url, "hostUrl");
            String jsessionIdpram = getValueByUrl(url, "jsessionIdpram");
            String userType = getValueByUrl(url, "userType");
            String orgId = getValueByUrl(url, "orgId");

            Log.i(TAG, "videoAuthentication type = " + type);
            Log.i(TAG, "videoAuthentication userId = " + userId);
            Log.i(TAG, "videoAuthentication nickName = " + nickName);
            Log.i(TAG, "videoAuthentication hostUrl = " + hostUrl);
            Log.i(TAG, "videoAuthentication userType = " + userType);
            Log.i(TAG, "videoAuthentication orgId = " + orgId);

            // A missing type arrives as "", so only an explicit type=1 launches the video screen.
            if ("1".equals(type)) {
                Intent intentVideo = new Intent(this, ApplyVideoActivity.class);
                intentVideo.putExtra("user_id", userId);
                intentVideo.putExtra("user_name", nickName);
                intentVideo.putExtra("url", hostUrl);
                intentVideo.putExtra("jsessionid", jsessionIdpram);
                intentVideo.putExtra("user_type", userType);
                intentVideo.putExtra("org_id", orgId);
                // The outcome returns to onActivityResult under VIDEOAUTHENTICATION.
                startActivityForResult(intentVideo, VIDEOAUTHENTICATION);
            }
        }
    }

    /**
     * Builds a chooser whose main intent picks an image by GET_CONTENT and whose extra option is
     * the camera. Calling it overwrites mCameraPhotoPath through createCameraIntent.
     */
    private Intent createDefaultOpenableIntent() {
        // Create and return a chooser with the default OPENABLE
        // action and the camera.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        Intent chooser = createChooserIntent(createCameraIntent());
        chooser.putExtra(Intent.EXTRA_INTENT, i);
        return chooser;
    }

    /**
     * The varargs array becomes EXTRA_INITIAL_INTENTS, the options listed ahead of the main
     * intent.
     */
    private Intent createChooserIntent(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, "请选择");
        return chooser;
    }

    /**
     * Besides returning the capture intent, this creates the DCIM/Images directory and stores a
     * millisecond-stamped target path in mCameraPhotoPath.
     */
    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File externalDataDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM);
        File cameraDataDir = new File(externalDataDir.getPath() + "/Images/");
        cameraDataDir.mkdirs();

        mCameraPhotoPath = cameraDataDir.getPath() + System.currentTimeMillis() + ".jpg";
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraPhotoPath)));
        return cameraIntent;
    }

    /**
     * Any callback still pending from an earlier request is answered with null before being
     * replaced, so the WebView is not left waiting on it.
     */
    private void openFileInput(ValueCallback<Uri> fileUploadCallbackFirst, ValueCallback<Uri[]> fileUploadCallbackSecond) {
        if (mFileUploadCallbackFirst != null) {
            mFileUploadCallbackFirst.onReceiveValue(null);
        }
        mFileUploadCallbackFirst = fileUploadCallbackFirst;

        if (mFileUploadCallbackSecond != null) {
            mFileUploadCallbackSecond.onReceiveValue(null);
        }
        mFileUploadCallbackSecond = fileUploadCallbackSecond;

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no camera app exists; then no output file is set and
        // mCameraPhotoPath keeps its previous value.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // 拍照结果保存到外部缓存目录
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
            String imageFileName = "JPEG_" + timeStamp + ".jpg";
            File file = new File(mContext.getExternalCacheDir().getAbsolutePath(), imageFileName);
            mCameraPhotoPath = file.getAbsolutePath();
            Log.i(TAG, "openFileInput  mCameraPhotoPath = " + mCameraPhotoPath);

            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        }


        // The chooser's main intent opens images by GET_CONTENT; the camera intent is added below
        // as an extra option.
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "请选择图片");

        Intent[] intentArray;
        if (takePictureIntent != null) {
            intentArray = new Intent[]{takePictureIntent};
        } else {
            intentArray = new Intent[0];
        }
        // The camera intent is offered next to the gallery picker; the result in either case comes
        // back under FILECHOOSER_RESULTCODE.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE);
    }

    /**
     * createTempFile inserts a unique part between the prefix and ".jpg", so calls within the same
     * second still get distinct files in the public Pictures directory. It throws IOException when
     * the file cannot be created.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
        return imageFile;
    }

    /**
     * 提取URL参数
     */
    public String getValueByUrl(String url, String para) {
        String value = "";

        if (TextUtils.isEmpty(url)) {
            return value;
        }

        int startPos = url.indexOf(para + "=");

        if (startPos < 0) {
            return value;
        }

        // Cuts the string right after "para=" so the following search for '&' begins inside the
        // value.
        url = url.substring(url.indexOf(para + "=") + (para + "=").length(), url.length());

        //		selelct=yes&item=zh
        //		select=yes
        int nPos = url.indexOf("&");
        if (nPos < 0) {
            nPos = url.length();
        }
        value = url.substring(0, nPos);
        return value;
    }

    /**
     * 根据参数计算 bitmap 的 inSampleSize 值
     *
     * @param options   解码选项
     * @param reqWidth  请求的宽
     * @param reqHeight 请求的高
     * @return 计算的采样的值
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 图像的原始高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Downsamples only when one side exceeds its target. With 800x600 requested, a 4000x3000
        // image gives round(3000/600)=5 and round(4000/800)=5, so 5; BitmapFactory then rounds
        // that down to a power of two, 4.
        if (height > reqHeight || width > reqWidth) {
            // 计算高和宽相对请求值的比例
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // inSampleSize 为 heightRatio 和 widthRatio 中最大的值
            inSampleSize = Math.max(heightRatio, widthRatio);
        }

        Log.i(TAG, "calculateInSampleSize--->inSampleSize:" + inSampleSize);
        return inSampleSize;
    }

    /**
     * 从文件解码一个更小的 bitmap
     *
     * @param pathName  文件名
     * @param reqWidth  请求的宽
     * @param reqHeight 请求的高
     * @return 解码的 bitmap
     */
    public Bitmap decodeSampledBitmapFromFile(String pathName, int reqWidth, int reqHeight) {

        // 首先设置 inJustDecodeBounds 为 true, 解码 bitmap 不加载到内存
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass with inJustDecodeBounds fills only outWidth and outHeight without
        // allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);

        // 计算 inSampleSize 的值
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // 现在设置 inJustDecodeBounds 为 false,从文件解码位图到内存
        options.inJustDecodeBounds = false;
        // Returns null when the path cannot be decoded as an image; getNewUri(Uri) relies on that
        // null.
        Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);

        return bitmap;
    }

    /**
     * 读取文件到字节数组
     */
    public byte[] loadFileFromSDCard(String fileDir) {
        Log.i(TAG, "loadFileFromSDCard--->fileDir:" + fileDir);
        BufferedInputStream bufferedInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        try {
            File file = new File(fileDir);
            if (file == null) return null;

            Log.i(TAG, "loadFileFromSDCard--->file.length:" + file.length());
            FileInputStream inputStream = new FileInputStream(file);
            if (inputStream == null) return null;

            bufferedInputStream = new BufferedInputStream(inputStream);
            byte[] buffer = new byte[8192];
            int count = 0;
            while ((count = bufferedInputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, count);
                byteArrayOutputStream.flush();
            }

            return byteArrayOutputStream.toByteArray();
        } catch (Exception e) {
            Log.i(TAG, "loadFileFromSDCard--->Exception1:");
        } finally {
            try {
                byteArrayOutputStream.close();
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
            } catch (IOException e) {
                Log.i(TAG, "loadFileFromSDCard--->Exception2:");
            }
        }

        return null;
    }

    /**
     * 保存Bitmap到磁盘上的JPEG图片,路径path默认后缀是.jpg
     */
    public boolean saveBitmap(Bitmap bitmap, String fileName, Context context) {
        File file = null;

        BufferedOutputStream bufferedOutputStream = null;
        try {
            file = new File(fileName);
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file));
            Log.i(TAG, "saveBitmap--->file:" + file);
            Log.i(TAG, "saveBitmap--->bitmap1:" + bitmap.getByteCount());

            int compress = 100;//压缩比例
            if (bitmap.getByteCount() > 200000) {
                compress = 20000000 / bitmap.getByteCount();
                if (compress < 20) {
                    compress = 20;
                }
            }
            // The format follows the name: ".png" or ".PNG" anywhere in it selects PNG, everything
            // else JPEG. Names from createImageFile end in ".jpg", so getNewUri always writes
            // JPEG.
            if (fileName.contains(".png") || fileName.contains(".PNG")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, compress, bufferedOutputStream);//把位图写入指定的“文件名称”
            } else {
                //把位图写入指定的“文件名称”,JPEG另存为质量压缩后的图片.
                bitmap.compress(Bitmap.CompressFormat.JPEG, compress, bufferedOutputStream);
            }
            Log.i(TAG, "saveBitmap--->compress:" + compress);
            bufferedOutputStream.flush();
        } catch (Exception e) {
            Log.i(TAG, "saveBitmap--->Exception1:");
        } finally {
            try {
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
            } catch (IOException e) {
                Log.i(TAG, "saveBitmap--->Exception2:");
            }
        }

        return true;
    }

    /**
     * Finds a readable file path for the Uri. For content Uris this is the MediaStore DATA column;
     * for file Uris the decoded path is looked up in MediaStore and replaced by the stored DATA
     * value. Any other scheme leaves the path null, the decode then yields null, and this returns
     * null. A decodable image is downscaled, saved as a new file and returned as a file Uri.
     */
    public Uri getNewUri(Uri uri) {
        Uri newUri = null;
        String filePath = null;

        Log.i(TAG, "getNewUri uri = " + uri);
        Log.i(TAG, "getNewUri path = " + uri.getPath());
        Log.i(TAG, "getNewUri EncodedPath = " + uri.getEncodedPath());

        // Only the first row's DATA value is used, and only when the column exists.
        if ("content".equals(uri.getScheme())) {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = mContext.getContentResolver().query(uri, filePathColumn, null, null, null);
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            if (columnIndex >= 0 && cursor.moveToFirst()) {
                filePath = cursor.getString(columnIndex);
            }
            cursor.close();
        } else if ("file".equals(uri.getScheme())) {
            filePath = uri.getEncodedPath();
            if (filePath != null) {
                filePath = Uri.decode(filePath);
                ContentResolver cr = mContext.getContentResolver();
                StringBuffer buff = new StringBuffer();
                buff.append("(")
                        .append(MediaStore.Images.ImageColumns.DATA)
                        .append("=")
                        .append("?")
                        .append(")");
                Cursor cur = cr.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA},
                        buff.toString(),
                        new String[]{filePath},
                        null);

                int index = 0;
                int dataIdx = 0;
                // Stops at the first matching row whose _ID is nonzero; filePath then holds that
                // row's DATA value.
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                    Log.i(TAG, "getNewUri index1 = " + index);
                    index = cur.getInt(index);
                    Log.i(TAG, "getNewUri index2 = " + index);
                    dataIdx = cur.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    Log.i(TAG, "getNewUri dataIdx = " + dataIdx);
                    filePath = cur.getString(dataIdx);
                    Log.i(TAG, "getNewUri img_path = " + filePath);
                    if (index != 0) {
                        Uri.parse("content://media/external/images/media/" + index);
                        break;
                    }
                }
                cur.close();


            }
        }

        Log.i(TAG, "getNewUri img_path = " + filePath);

        // 根据路径解析图像
        Bitmap bitmap = decodeSampledBitmapFromFile(filePath, 800, 600);
        // Covers a null path, an unreadable file and data that is not an image.
        if (bitmap == null) {
            // 没有可读的文件路径：无法转换
            return null;
        }
        Log.i(TAG, "getNewUri bitmap.length = " + bitmap.getByteCount());

        // 将图片转成jpeg图片，转成新的Uri
        File tempFile = null;
        // When the temp file cannot be created, tempFile stays null and the method returns null.
        try {
            tempFile = createImageFile();
        } catch (IOException e) {
        }

        if (tempFile != null) {
            String filename = tempFile.getAbsolutePath();
            saveBitmap(bitmap, filename, mContext);

            newUri = Uri.fromFile(tempFile);
            Log.i(TAG, "getNewUri tempFile.length = " + tempFile.length());
        }
        return newUri;
    }

    /**
     * Same conversion as getNewUri(Uri) but for a known path, used for a photo the camera wrote to
     * mCameraPhotoPath.
     */
    public Uri getNewUri(String filename) {
        Uri newUri = null;

        Log.i(TAG, "getNewUri filename = " + filename);

        // 根据路径解析图像
        Bitmap bitmap = decodeSampledBitmapFromFile(filename, 800, 600);
        Log.i(TAG, "getNewUri bitmap.length = " + bitmap.getByteCount());

        // 将图片转成jpeg图片，转成新的Uri
        File tempFile = null;
        try {
            tempFile = createImageFile();
        } catch (IOException e) {
        }

        if (tempFile != null) {
            String fileNewName = tempFile.getAbsolutePath();
            saveBitmap(bitmap, fileNewName, mContext);

            newUri = Uri.fromFile(tempFile);
            Log.i(TAG, "getNewUri tempFile.length = " + tempFile.length());
        }
        return newUri;
    }

    /**
     * Decodes the whole file at full size, without sampling; returns null when reading fails or
     * the bytes are not an image.
     */
    public Bitmap loadBitmapFromSDCard(String filename) {
        byte[] data = loadFileFromSDCard(filename);
        if (data != null) {
            Log.i(TAG, "loadBitmapFromSDCard--->data.length:" + data.length);

            // Convert it to a Bitmap
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (null != bitmap) {
                return bitmap;
            }
        }
        return null;
    }
}
