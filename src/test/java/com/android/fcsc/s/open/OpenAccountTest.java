/*
 * Tests the account-opening screen. funcNo 70001 from a main tab starts OpenAccountActivity, which
 * loads either the given url or an address built from settings. The activity's WebViewClient turns
 * an action:10050 link of type 1 into a result request for ApplyVideoActivity. It writes the
 * witness result back into the page as a javascript: URL. Its WebChromeClient file chooser is
 * answered with a camera capture or a picked media image. chooseFile and the got field carry the
 * callback's value back to the test. The last test follows MyActivity's button through the witness
 * screen to its closing toast.
 */
package com.android.fcsc.s.open;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.android.fcsc.s.R;
import com.evvazo.MyActivity;
import com.thinkive.mobile.video.activities.ApplyVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.android.fcsc.s.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 70001 opens the account page; its video witness and file input; MyActivity. */
@RunWith(RobolectricTestRunner.class)
public class OpenAccountTest {

    /**
     * Address the activity is started with; tests compare the WebView's last loaded URL with it
     * and with URL + "?step=2".
     */
    private static final String URL = "http://127.0.0.1/open/index.html";

    private static OpenAccountActivity open() {
        return start(OpenAccountActivity.class, new Intent().putExtra("url", URL));
    }

    @Test
    public void pageOpensAccountScreenWithUrlOrSetting() {
        page(tab(startMain(), 0).getWebView(), "{\"funcNo\":70001,\"url\":\"" + URL + "\"}");
        // nextStarted() gives the intent that the 70001 call started; the test checks its
        // component and then starts the activity from that same intent.
        Intent in = nextStarted();
        assertEquals(OpenAccountActivity.class.getName(), in.getComponent().getClassName());
        OpenAccountActivity oa = start(OpenAccountActivity.class, in);
        assertEquals(URL, shadowOf((WebView) oa.findViewById(R.id.webView)).getLastLoadedUrl());

        // Without a url the page comes from server.properties (this machine), not from a fixed address.
        oa = start(OpenAccountActivity.class, new Intent());
        // Port 18080 matches BackendServer's default port; jjrname, jjrphone and orgextrainfo stay
        // empty in the expected query.
        assertEquals("http://127.0.0.1:18080/?jjrname=&jjrphone=&branchno=1052&orgreferee=compass&orgextrainfo=&anychatPhone=anychatPhone",
                shadowOf((WebView) oa.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void videoLinkStartsWitnessAndResultReturnsToPage() {
        OpenAccountActivity oa = open();
        WebView web = oa.findViewById(R.id.webView);
        // Calling shouldOverrideUrlLoading directly acts as the page following the link; with
        // type=1, userId u7 and nickName Li become the extras user_id and user_name.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "action:10050?type=1&userId=u7&nickName=Li");
        ShadowActivity.IntentForResult video = shadowOf(oa).getNextStartedActivityForResult();
        assertEquals(ApplyVideoActivity.class.getName(), video.intent.getComponent().getClassName());
        assertEquals("u7", video.intent.getStringExtra("user_id"));
        assertEquals("Li", video.intent.getStringExtra("user_name"));

        // receiveResult answers that exact request. Extras result "0" and resultmsg "it's ok"
        // become the two quoted arguments of tztqrcodescanresult. The apostrophe is escaped as \'
        // so the JavaScript string is not closed early.
        shadowOf(oa).receiveResult(video.intent, Activity.RESULT_OK,
                new Intent().putExtra("result", "0").putExtra("resultmsg", "it's ok"));
        assertEquals("javascript:tztqrcodescanresult('0','it\\'s ok')", shadowOf(web).getLastLoadedUrl());

        // Another type starts nothing; another link stays in the page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "action:10050?type=2&userId=u7");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, URL + "?step=2");
        assertNull(shadowOf(oa).getNextStartedActivityForResult());
        assertEquals(URL + "?step=2", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void fileInputGetsCapturedImage() throws Exception {
        // A camera app registered for ACTION_IMAGE_CAPTURE makes the chooser carry a capture
        // intent as its first EXTRA_INITIAL_INTENTS entry.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        OpenAccountActivity oa = open();
        ShadowActivity.IntentForResult chooser = chooseFile(oa);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent capture = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        // The capture intent's EXTRA_OUTPUT is a file URI; writing a JPEG to that path plays the
        // camera's part before the result arrives.
        jpg(new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));

        // the camera answers with an Intent that holds no data
        shadowOf(oa).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent());
        // Even with no data in the result, the callback receives exactly one URI, and the file it
        // names is not empty.
        assertEquals(1, got[0].length);
        assertTrue(new File(got[0][0].getPath()).length() > 0);
    }

    @Test
    public void fileInputGetsPickedImageAsNewJpeg() throws Exception {
        // picked.jpg in the cache dir is the file that the media provider query reports.
        final File picked = jpg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg"));
        // Queries under MediaStore.AUTHORITY get one row whose DATA column holds picked.jpg's
        // path; queries under "docs" get a cursor with only _display_name and no rows.
        provide(MediaStore.AUTHORITY, (uri, p, s) -> {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {picked.getPath()});
            return c;
        });
        provide("docs", (uri, p, s) -> new MatrixCursor(new String[] {"_display_name"}));
        OpenAccountActivity oa = open();

        ShadowActivity.IntentForResult chooser = chooseFile(oa);
        shadowOf(oa).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        // The delivered URI is a file: URI whose path differs from picked.jpg's, and its file is
        // not empty.
        assertEquals("file", got[0][0].getScheme());
        assertNotEquals(picked.getPath(), got[0][0].getPath());
        assertTrue(new File(got[0][0].getPath()).length() > 0);

        // a provider without a file path column is answered, not a crash
        chooser = chooseFile(oa);
        // pending keeps the empty array that chooseFile just stored; assertNotSame shows the
        // callback was called again even though the docs provider gives no file path.
        Uri[] pending = got[0];
        shadowOf(oa).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs/1")));
        assertNotSame(pending, got[0]);
    }

    /**
     * Single slot holding the last value the file chooser callback delivered; chooseFile resets it
     * before each choice.
     */
    private final Uri[][] got = new Uri[1][];

    /** The page's file input opens the chooser; what it is given lands in got[0]. */
    private ShadowActivity.IntentForResult chooseFile(OpenAccountActivity oa) {
        WebView web = oa.findViewById(R.id.webView);
        // Starting from a fresh empty array lets a later assertNotSame tell whether the callback
        // replaced it.
        got[0] = new Uri[0];
        // The chrome client's onShowFileChooser is called directly, with null FileChooserParams.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                got[0] = value;
            }
        }, null);
        // The chooser must have been started for a result; returning that request lets the test
        // answer it with receiveResult.
        return shadowOf(oa).getNextStartedActivityForResult();
    }

    private static File jpg(File file) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        // A 40x30 ARGB bitmap compressed to JPEG at quality 90 gives a small image file that is
        // not empty.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    @Test
    public void myActivityButtonStartsWitnessAndReceiverShowsResult() {
        MyActivity my = start(MyActivity.class, new Intent());
        my.findViewById(R.id.button).performClick();
        Intent video = nextStarted();
        assertEquals(ApplyVideoActivity.class.getName(), video.getComponent().getClassName());
        // The button's intent carries the fixed user_id 101067.
        assertEquals("101067", video.getStringExtra("user_id"));

        ApplyVideoActivity witness = start(ApplyVideoActivity.class, video);
        ((ViewGroup) ((ViewGroup) witness.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        idle();
        assertEquals("-1 视频见证已结束", ShadowToast.getTextOfLatestToast());
    }
}
