package com.android.fcsc.s;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.android.fcsc.s.activity.MainActivity;
import com.android.fcsc.s.fragment.DycyBaseWebFragment;
import com.android.thinkive.framework.view.WebBridge;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared test helpers: plays the H5 page's part through the bridge and runs the main looper. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The page sends a numbered message: returns the native side's answer string. */
    public static String page(WebView webView, String json) {
        WebBridge bridge = (WebBridge) shadowOf(webView).getJavascriptInterface(WebBridge.NAME);
        String reply = bridge.callMessage(json);
        idle();
        return reply;
    }

    /** Runs the main looper (a worker thread is involved) until done is true, at most 5 s. */
    public static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.call());
    }

    /** Waits (see await) until the last message sent to the page is funcNo, and returns it. */
    public static JSONObject awaitToPage(final WebView webView, final int funcNo) throws Exception {
        await(() -> lastToPage(webView) != null && lastToPage(webView).getInt("funcNo") == funcNo);
        return lastToPage(webView);
    }

    /** The last message the native side sent to the page ("javascript:callMessage({...})"), or null. */
    public static JSONObject lastToPage(WebView webView) throws Exception {
        String url = shadowOf(webView).getLastLoadedUrl();
        String prefix = "javascript:callMessage(";
        if (url == null || !url.startsWith(prefix)) return null;
        return new JSONObject(url.substring(prefix.length(), url.length() - 1));
    }

    public static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    public static DycyBaseWebFragment tab(MainActivity main, int index) {
        return (DycyBaseWebFragment) ((MainActivity.FragmentAdapter) main.mViewpager.getAdapter()).getItem(index);
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** The next activity the app asked to start, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** What a test's stand-in for a device content provider answers to a query. */
    public interface Query {
        Cursor query(Uri uri, String[] projection, String selection);
    }

    /** Puts a provider that answers with query under authority, in place of the device's data. */
    public static void provide(String authority, final Query query) {
        ShadowContentResolver.registerProviderInternal(authority, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return query.query(uri, p, s); }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues v) { return null; }
            public int delete(Uri uri, String s, String[] a) { return 0; }
            public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
    }
}
