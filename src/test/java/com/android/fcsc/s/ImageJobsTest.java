/*
 * Exercises each image path a page can start through the bridge: picking with PhotoPickerActivity
 * or MultiImageSelectorActivity, head and document photos through HeadViewActivity with gallery,
 * crop and camera steps, uploading to a local HTTP back end, and saving to the public Pictures
 * folder. Each test plays the user's part: it reads the intent started for result, sometimes runs
 * the target activity itself, and feeds the result back to the requester. Answers are read from
 * the last javascript: URL the page received. Temporary files come from a JUnit TemporaryFolder,
 * and any server is stopped after each test.
 */
package com.android.fcsc.s;

import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.fcsc.s.activity.DycyBaseWebActivity;
import com.android.fcsc.s.activity.HeadSelectActivity;
import com.android.fcsc.s.activity.HeadViewActivity;
import com.android.fcsc.s.activity.ImageViewActivity;
import com.android.fcsc.s.activity.MainActivity;
import com.android.fcsc.s.activity.PhotoPickerActivity;
import com.android.fcsc.s.activity.UserActivity;
import com.android.thinkive.viewlibrary.imageselector.MultiImageSelectorActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import backend.BackendServer;

import static android.app.Activity.RESULT_OK;
import static com.android.fcsc.s.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Picking, cropping, uploading and saving images. */
@RunWith(RobolectricTestRunner.class)
public class ImageJobsTest {

    /**
     * A fresh folder per test holds the JPEG inputs and the server's folder.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set only by tests that call serve and null otherwise, which is why stopServer checks it.
     */
    private HttpServer server;

    @Before
    public void reset() {
        // These shared flags are what 70006 turns on; resetting them keeps one test from passing
        // on another test's result.
        for (String key : new String[]{"bWebViewChange", "bUserHeadChange", "bHomeHeadChange"}) {
            TKApplication.hashMapValue.put(key, false);
        }
    }

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    /** Starts the back-end stand-in on a free port (other runs may hold 18080); returns its address. */
    private String serve(File folder) throws Exception {
        server = BackendServer.start(0, folder);
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private File jpg(File file) throws Exception {
        // An 80 × 60 solid red image is enough for the decode checks.
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        OutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // Closing flushes the stream, so the file is complete before anything reads it.
        out.close();
        return file;
    }

    private static IntentForResult started(Activity activity, Class<?> cls) {
        // Fails unless the next start for result targets cls, so each step proves which screen
        // opened.
        IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(cls.getName(), next.intent.getComponent().getClassName());
        return next;
    }

    private static void assertImage(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        // Checks only that the payload decodes to some bitmap, not its size or pixels.
        assertNotNull(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    @Test
    public void image70010FromMineTabAnswers70012() throws Exception {
        MainActivity main = startMain();
        // Tab 4 is made current before its page sends the request.
        main.mViewpager.setCurrentItem(4);
        idle();
        WebView web = tab(main, 4).getWebView();
        page(web, "{\"funcNo\":70010,\"type\":\"2\"}");
        IntentForResult picker = started(main, PhotoPickerActivity.class);
        // The picker opens with request code 5 and the camera cell shown.
        assertEquals(5, picker.requestCode);
        assertTrue(picker.intent.getBooleanExtra("is_show_camera", false));
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(jpg(tmp.newFile("a.jpg")).getPath());
        // The picker's result carries the chosen paths under picker_result; here there is one
        // JPEG.
        shadowOf(main).receiveResult(picker.intent, RESULT_OK, new Intent().putStringArrayListExtra("picker_result", paths));
        // Encoding the image involves a worker thread, so the answer is awaited rather than read
        // at once.
        JSONObject sent = awaitToPage(web, 70012);
        assertEquals("2", sent.getString("type"));
        assertImage(sent.getString("base64img"));
    }

    @Test
    public void webPageHead70011ThroughPhotoPicker70006CommitsAnd70010() throws Exception {
        // the device's gallery (MediaStore) holds one image
        final File image = jpg(tmp.newFile("b.jpg"));
        provide(MediaStore.AUTHORITY, (uri, projection, selection) -> {
            // addRow with one value requires the picker's projection to have exactly one column,
            // and that column gets the file path.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{image.getPath()});
            return cursor;
        });
        Intent intent = new Intent().putExtra("pageStyleId", "1").putExtra("url", "/m/x.html").putExtra("title", "t");
        DycyBaseWebActivity web = start(DycyBaseWebActivity.class, intent);
        WebView view = web.fragment.getWebView();
        page(view, "{\"funcNo\":70011,\"width\":50,\"height\":40,\"tag\":7}");
        IntentForResult req = started(web, PhotoPickerActivity.class);
        // 70011 asks the picker for image_type 1.
        assertEquals(1, req.intent.getIntExtra("image_type", 0));

        // the picker as the user runs it: camera cell first, then the image; confirmed in ImageViewActivity
        PhotoPickerActivity picker = start(PhotoPickerActivity.class, req.intent);
        GridView grid = (GridView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // There are two cells: the camera cell at position 0 and the gallery image at position 1.
        assertEquals(2, grid.getAdapter().getCount());
        // Clicking position 1 picks the image, which opens ImageViewActivity for confirming.
        grid.performItemClick(null, 1, 1);
        IntentForResult confirm = started(picker, ImageViewActivity.class);
        ImageViewActivity viewer = start(ImageViewActivity.class, confirm.intent);
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.action_use));
        // Robolectric does not chain activities, so the viewer's result is handed back to the
        // picker by hand.
        shadowOf(picker).receiveResult(confirm.intent, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(image.getPath(), result.getStringArrayListExtra("picker_result").get(0));
        // Confirming also writes head_bk.jpg, cropped to the 50 × 40 the page asked for.
        File dir = new File(DycyUtil.getSDCardPrivateCacheDir(web));
        File bk = new File(dir, "head_bk.jpg");
        Bitmap saved = BitmapFactory.decodeFile(bk.getPath());
        assertEquals(50, saved.getWidth());
        assertEquals(40, saved.getHeight());

        // The picker's result goes back to the web screen, which answers 70005 carrying the page's
        // tag 7.
        shadowOf(web).receiveResult(req.intent, shadowOf(picker).getResultCode(), result);
        JSONObject sent = lastToPage(view);
        assertEquals(70005, sent.getInt("funcNo"));
        assertEquals(7, sent.getInt("tag"));
        assertImage(sent.getString("base64img"));

        // Committing with flag true leaves head.jpg in place of head_bk.jpg and sets all three
        // change flags.
        page(view, "{\"funcNo\":70006,\"flag\":true}");
        assertTrue(new File(dir, "head.jpg").exists());
        assertFalse(bk.exists());
        assertEquals(true, TKApplication.hashMapValue.get("bWebViewChange"));
        assertEquals(true, TKApplication.hashMapValue.get("bUserHeadChange"));
        assertEquals(true, TKApplication.hashMapValue.get("bHomeHeadChange"));

        // 70010 reuses the picker with request code 5, and the earlier result is fed back again.
        page(view, "{\"funcNo\":70010,\"type\":\"1\"}");
        req = started(web, PhotoPickerActivity.class);
        assertEquals(5, req.requestCode);
        shadowOf(web).receiveResult(req.intent, RESULT_OK, result);
        sent = awaitToPage(view, 70012);
        assertEquals("1", sent.getString("type"));
        assertImage(sent.getString("base64img"));
    }

    @Test
    public void userCentreHead70011AndDocument70010ThroughHeadViewActivity() throws Exception {
        // For the same messages, UserActivity opens HeadViewActivity instead of
        // PhotoPickerActivity.
        UserActivity user = start(UserActivity.class, new Intent().putExtra("url", UserActivity.url));
        WebView view = user.getWebView();
        // head photo: gallery, then crop
        page(view, "{\"funcNo\":70011,\"width\":120,\"height\":120,\"tag\":3}");
        IntentForResult head = started(user, HeadViewActivity.class);
        HeadViewActivity hv = start(HeadViewActivity.class, head.intent);
        shadowOf(hv).clickMenuItem(R.id.action_select_picture);
        IntentForResult gallery = shadowOf(hv).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // The gallery answers with a content URI, and the crop step follows at once.
        shadowOf(hv).receiveResult(gallery.intent, RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        IntentForResult crop = shadowOf(hv).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop size follows the page's width, so outputX is 120.
        assertEquals(120, crop.intent.getIntExtra("outputX", 0));
        // The crop returns the bitmap inline in the data extra.
        shadowOf(hv).receiveResult(crop.intent, RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)));
        shadowOf(user).receiveResult(head.intent, shadowOf(hv).getResultCode(), shadowOf(hv).getResultIntent());
        JSONObject sent = lastToPage(view);
        assertEquals(70005, sent.getInt("funcNo"));
        assertEquals(3, sent.getInt("tag"));
        assertImage(sent.getString("base64img"));

        // document photo: camera, then "use"
        page(view, "{\"funcNo\":70010,\"type\":\"0\"}");
        head = started(user, HeadViewActivity.class);
        final HeadViewActivity doc = start(HeadViewActivity.class, head.intent);
        shadowOf(doc).clickMenuItem(R.id.action_take_photo);
        IntentForResult camera = shadowOf(doc).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera is told to write to a file, and the test writes a JPEG there itself.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        jpg(new File(output.getPath()));
        // the camera wrote the file and answers with an Intent that holds no bitmap
        shadowOf(doc).receiveResult(camera.intent, RESULT_OK, new Intent());
        // the photo is loaded and shown for confirming: the title gives way to "use"
        await(() -> (doc.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE) == 0);
        assertNotNull(((ImageView) doc.findViewById(R.id.iv_image)).getDrawable());
        // Use returns the photo; the requester answers 70012 with type 0, and the file for type 0
        // is idcard_0.jpg in the private cache.
        shadowOf(doc).clickMenuItem(R.id.action_use);
        shadowOf(user).receiveResult(head.intent, shadowOf(doc).getResultCode(), shadowOf(doc).getResultIntent());
        sent = lastToPage(view);
        assertEquals(70012, sent.getInt("funcNo"));
        assertEquals("0", sent.getString("type"));
        assertImage(sent.getString("base64img"));
        assertTrue(new File(DycyUtil.getSDCardPrivateCacheDir(user), "idcard_0.jpg").exists());
    }

    /**
     * Runs one 50273 round: the page names the server and the form field, the selector opens with
     * request 4098, and its result carries the image path.
     */
    private static JSONObject upload(MainActivity main, WebView web, String serverAddr, File image) throws Exception {
        page(web, "{\"funcNo\":50273,\"serverAddr\":\"" + serverAddr + "\",\"fileName\":\"file\"}");
        IntentForResult pick = started(main, MultiImageSelectorActivity.class);
        assertEquals(4098, pick.requestCode);
        // Blanking the page first makes lastToPage return null, so awaitToPage cannot match a
        // 50274 left over from an earlier round.
        web.loadUrl("about:blank");
        // The result is a copy of the request intent with path added.
        shadowOf(main).receiveResult(pick.intent, RESULT_OK, new Intent(pick.intent).putExtra("path", image.getPath()));
        return awaitToPage(web, 50274);
    }

    @Test
    public void upload50273SendsTheImageAndAnswers50274() throws Exception {
        File folder = tmp.newFolder("server");
        String address = serve(folder);
        MainActivity main = startMain();
        WebView web = tab(main, 0).getWebView();
        File image = jpg(tmp.newFile("up.jpg"));

        JSONObject sent = upload(main, web, address + "/upload", image);
        // On success, error_no is "0", the image comes back as base64Image, and the server folder
        // holds a byte-identical up.jpg under the original file name.
        assertEquals("0", sent.getString("error_no"));
        assertImage(sent.getString("base64Image"));
        assertArrayEquals(Files.readAllBytes(image.toPath()), Files.readAllBytes(new File(folder, "up.jpg").toPath()));

        // An address the upload cannot reach answers -1.
        assertEquals("-1", upload(main, web, "http://127.0.0.1:1/", image).getString("error_no"));
        // Without serverAddr the call fails at once, with -5027301 in the synchronous reply.
        assertEquals(-5027301, new JSONObject(page(web, "{\"funcNo\":50273,\"fileName\":\"file\"}")).getInt("error_no"));
    }

    @Test
    public void save70003StoresBase64OrUrlImageInPictures() throws Exception {
        File folder = tmp.newFolder("server");
        // The back end serves these same bytes, and the base64 case encodes them.
        final byte[] bytes = Files.readAllBytes(jpg(new File(folder, "s.jpg")).toPath());
        String address = serve(folder);
        MainActivity main = startMain();
        WebView web = tab(main, 0).getWebView();
        final File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        // imgUrl may carry the image itself as base64 instead of a URL.
        page(web, "{\"funcNo\":70003,\"imgUrl\":\"" + Base64.encodeToString(bytes, Base64.NO_WRAP) + "\"}");
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
        File[] saved = pictures.listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(bytes, Files.readAllBytes(saved[0].toPath()));
        // Deleted so that the URL case below can again expect exactly one file.
        saved[0].delete();

        page(web, "{\"funcNo\":70003,\"imgUrl\":\"" + address + "/s.jpg\"}");
        // The URL download finishes later, and the second toast marks its end.
        await(() -> pictures.listFiles().length == 1 && ShadowToast.shownToastCount() == 2);
        assertArrayEquals(bytes, Files.readAllBytes(pictures.listFiles()[0].toPath()));
    }

    @Test
    public void headSelectButtonsTakeOrChooseAPicture() {
        // The activity is started with an empty intent; its buttons need no extras.
        HeadSelectActivity select = start(HeadSelectActivity.class, new Intent());
        select.findViewById(R.id.button_take_photo).performClick();
        IntentForResult camera = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera writes to head_bk.jpg, the same name as the cropped copy in the picker test.
        assertEquals("head_bk.jpg", ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment());
        shadowOf(select).receiveResult(camera.intent, RESULT_OK, new Intent());
        // A camera result goes straight on to cropping.
        assertEquals("com.android.camera.action.CROP", shadowOf(select).getNextStartedActivityForResult().intent.getAction());
        select.findViewById(R.id.button_select_picture).performClick();
        IntentForResult gallery = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // Choosing a picture opens the gallery on external images.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.intent.getData());
    }
}
