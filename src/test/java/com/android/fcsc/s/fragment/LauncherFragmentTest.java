/*
 * Tests the splash page in LauncherActivity's LauncherFragment, found by the launcher_fragment id.
 * setUp takes the fragment's WebView and opens a separate DatabaseStorage on the application, so
 * tests can check what the page's messages stored. The tests cover storing and reading values, a
 * function that is not offered, and fetching the launch image from a local back-end server.
 * tearDown stops that server only if a test started one.
 */
package com.android.fcsc.s.fragment;

import android.content.Intent;
import android.webkit.WebView;

import com.android.fcsc.s.AppTestSupport;
import com.android.fcsc.s.R;
import com.android.fcsc.s.TKApplication;
import com.android.fcsc.s.activity.LauncherActivity;
import com.android.thinkive.framework.storage.DatabaseStorage;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import backend.BackendServer;

import static com.android.fcsc.s.AppTestSupport.await;
import static com.android.fcsc.s.AppTestSupport.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The splash page (LauncherActivity's LauncherFragment): its key/value store and the launch image. */
@RunWith(RobolectricTestRunner.class)
public class LauncherFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private WebView splash;
    private DatabaseStorage store;

    @Before
    public void setUp() {
        TKApplication.mbUrlZip = true;
        LauncherActivity launcher = AppTestSupport.start(LauncherActivity.class, new Intent());
        splash = ((LauncherFragment) launcher.getSupportFragmentManager().findFragmentById(R.id.launcher_fragment))
                .getWebView();
        // A second DatabaseStorage over the same application must see what the fragment wrote, and
        // both tests rely on this.
        store = new DatabaseStorage(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    /**
     * Parses a reply and returns its error_no. 1 means the page's call was handled.
     */
    private static int errorNo(String reply) throws Exception {
        return new JSONObject(reply).getInt("error_no");
    }

    /** 50042 stores a value, 50043 reads it back (DatabaseStorage holds it); an unknown key reads ""; 50020 is not offered. */
    @Test
    public void splashPageStoresAndReadsValues() throws Exception {
        assertEquals(1, errorNo(page(splash, "{\"funcNo\":50042,\"key\":\"ad_seen\",\"value\":\"yes\"}")));

        JSONObject read = new JSONObject(page(splash, "{\"funcNo\":50043,\"key\":\"ad_seen\"}"));
        assertEquals(1, read.getInt("error_no"));
        assertEquals("yes", read.getJSONArray("results").getJSONObject(0).getString("value"));
        assertEquals("yes", store.loadData("ad_seen"));
        // An unknown key still gives a results entry, with value "" rather than an error.
        JSONObject none = new JSONObject(page(splash, "{\"funcNo\":50043,\"key\":\"never\"}"));
        assertEquals("", none.getJSONArray("results").getJSONObject(0).getString("value"));

        // 50020 is answered with a negative error_no and a non-empty error_info.
        JSONObject offered = new JSONObject(page(splash, "{\"funcNo\":50020}"));
        assertTrue(offered.getInt("error_no") < 0);
        assertTrue(offered.getString("error_info").length() > 0);
    }

    /** 70048 fetches the image named img_id from the back end and stores launchImage, ad_url, ad_title. */
    @Test
    public void launchImageIsFetchedAndStored() throws Exception {
        // The stored launchImage must be the standard Base64 of exactly these bytes.
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        Files.write(new File(folder.getRoot(), "ad1.png").toPath(), image);
        // The server serves the temporary folder on 18080, and img_id names the file to fetch from
        // it.
        server = BackendServer.start(18080, folder.getRoot());

        assertEquals(1, errorNo(page(splash,
                "{\"funcNo\":70048,\"img_id\":\"ad1.png\",\"ad_url\":\"http://127.0.0.1/ad\",\"ad_title\":\"Sale\"}")));

        // The fetch finishes asynchronously, so the test waits for ad_title to become non-empty
        // before reading the stored keys.
        await(() -> !store.loadData("ad_title").isEmpty());
        assertEquals(Base64.getEncoder().encodeToString(image), store.loadData("launchImage"));
        assertEquals("http://127.0.0.1/ad", store.loadData("ad_url"));
        assertEquals("Sale", store.loadData("ad_title"));
    }
}
