/*
 * Robolectric tests of how DycyBaseWebActivity handles page messages. setUp builds one style 1
 * screen for /m/p.html titled T0 and keeps its ActivityController, so a test can drive the
 * screen's lifecycle. send posts a message, requires error_no 1 in the reply, and returns the last
 * message the app sent back to the page. The tests cover opening screens by URL, walking back,
 * closing, simple routed messages, and settings. Settings use PreferencesUtil, the cache dir, and
 * a local BackendServer for the upgrade check.
 */
package com.android.fcsc.s.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.fcsc.s.R;
import com.android.fcsc.s.TKApplication;
import com.android.thinkive.framework.util.PreferencesUtil;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import backend.BackendServer;

import static com.android.fcsc.s.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** A page in DycyBaseWebActivity: opens pages, walks back, closes, settings. */
@RunWith(RobolectricTestRunner.class)
public class WebScreenTest {
    /**
     * Holds the files the back-end server serves, and is removed after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ActivityController<DycyBaseWebActivity> controller;
    private DycyBaseWebActivity screen;
    private WebView web;

    @Before
    public void setUp() {
        TKApplication.mbUrlZip = true;
        // setup() runs create, start and resume; idle then runs queued main-looper work so the
        // page is ready.
        controller = Robolectric.buildActivity(DycyBaseWebActivity.class, new Intent().putExtra("pageStyleId", "1")
                .putExtra("url", "/m/p.html").putExtra("title", "T0")).setup();
        idle();
        screen = controller.get();
        web = screen.fragment.getWebView();
    }

    private String title() {
        return ((TextView) screen.findViewById(R.id.tv_title)).getText().toString();
    }

    private JSONObject send(String json) throws Exception {
        // A reply without error_no 1 fails the test here, so callers can use the returned message
        // directly.
        assertTrue(page(web, json).contains("\"error_no\":1"));
        return lastToPage(web);
    }

    @Test
    public void openByUrlAndRefreshOnReturn() throws Exception {
        // Each URL maps to the screen class 70040 must start. /m/list.html, a URL with no mapping,
        // gets the generic DycyBaseWebActivity.
        String[][] cases = {{"/m/myInfo.html", "UserActivity2"}, {"/m/idCardInfo.html", "UserActivity4"},
                {"/m/setPass.html", "LoginActivity3"}, {"/m/list.html", "DycyBaseWebActivity"}};
        nextStarted();
        for (String[] k : cases) {
            // isRefreshWhenBack "1" with leftFunctionNo 80200 asks for 80200 to be sent to this
            // page when the screen is returned to.
            send("{\"funcNo\":70040,\"pageStyleId\":\"1\",\"title\":\"N\",\"url\":\"" + k[0]
                    + "\",\"isRefreshWhenBack\":\"1\",\"leftFunctionNo\":\"80200\"}");
            Intent started = nextStarted();
            assertEquals(k[0], "com.android.fcsc.s.activity." + k[1], started.getComponent().getClassName());
            assertEquals(k[0], started.getStringExtra("url"));
            assertEquals("N", started.getStringExtra("title"));
        }
        // Running pause, stop, restart, start and resume mirrors coming back from the started
        // screens. After idle the page must have received 80200.
        controller.pause().stop().restart().start().resume();
        idle();
        assertEquals(80200, lastToPage(web).getInt("funcNo"));
    }

    @Test
    public void remotePageLoadsOverHttps() {
        // With mbUrlZip false the same intent loads its url against the https host. The finally
        // block restores true for later tests.
        TKApplication.mbUrlZip = false;
        try {
            DycyBaseWebActivity remote = start(DycyBaseWebActivity.class, screen.getIntent());
            assertEquals("https://www.app-host.example/m/p.html", shadowOf(remote.fragment.getWebView()).getLastLoadedUrl());
        } finally {
            TKApplication.mbUrlZip = true;
        }
    }

    @Test
    public void backWalksTitlesThenCloses() throws Exception {
        shadowOf(web).setCanGoBack(true);
        // T1 is pushed with style 0. After back, iv_back is GONE, so the restored page's style is
        // applied as well as its title.
        send("{\"funcNo\":70000,\"pageStyleId\":\"0\",\"title\":\"T1\"}");
        send("{\"funcNo\":70000,\"pageStyleId\":\"1\",\"title\":\"T2\"}");
        assertEquals("T2", title());
        screen.findViewById(R.id.iv_back).performClick();
        idle();
        assertEquals("T1", title());
        assertEquals(View.GONE, screen.findViewById(R.id.iv_back).getVisibility());
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(screen.isFinishing());
        // 70041 closes the screen. 50114 does the same on a fresh screen with the same intent.
        send("{\"funcNo\":70041}");
        assertTrue(screen.isFinishing());

        DycyBaseWebActivity other = start(DycyBaseWebActivity.class, screen.getIntent());
        page(other.fragment.getWebView(), "{\"funcNo\":50114}");
        assertTrue(other.isFinishing());
    }

    @Test
    public void webPageRoutesUnreadCountQqChatAndContactPick() throws Exception {
        // 70017 stores messageCount as a string in TKApplication.hashMapValue.
        send("{\"funcNo\":70017,\"messageCount\":\"5\"}");
        assertEquals("5", TKApplication.hashMapValue.get("messageCount"));
        // 70046 starts a view intent whose data is the chat URI with the given uin at its end.
        send("{\"funcNo\":70046,\"uin\":\"800012\"}");
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800012", nextStarted().getDataString());
        // 50222 starts an activity for result with request code 4096.
        send("{\"funcNo\":50222}");
        assertEquals(4096, shadowOf(screen).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void userCentreSettingsAnswerStoredSwitch() throws Exception {
        // The switch is stored before UserActivity starts, so 70013 must read it from preferences
        // and echo it in 70014.
        PreferencesUtil.putInt(screen, "message_hint_status", 1);
        UserActivity user = start(UserActivity.class, new Intent().putExtra("url", "www/u.html"));
        page(user.getWebView(), "{\"funcNo\":70013}");
        JSONObject sent = lastToPage(user.getWebView());
        assertEquals(70014, sent.getInt("funcNo"));
        assertEquals(1, sent.getInt("message_hint_status"));
    }

    @Test
    public void settingsSwitchVersionAndCache() throws Exception {
        File cached = new File(screen.getCacheDir(), "c.bin");
        // A 2048-byte file in the cache dir is reported as "2.00KB". After setting_type 3 it is
        // deleted and the size reads "0.00KB".
        Files.write(cached.toPath(), new byte[2048]);

        // setting_type 1 saves message_hint_status to preferences and answers with 70016.
        JSONObject sent = send("{\"funcNo\":70015,\"setting_type\":1,\"message_hint_status\":1}");
        assertEquals(70016, sent.getInt("funcNo"));
        assertEquals(1, sent.getInt("message_hint_status"));
        assertEquals(1, PreferencesUtil.getInt(screen, "message_hint_status", 0));

        sent = send("{\"funcNo\":70013}");
        assertEquals(70014, sent.getInt("funcNo"));
        assertEquals(1, sent.getInt("message_hint_status"));
        assertEquals("v1.0.0", sent.getString("version_name"));
        assertEquals("2.00KB", sent.getString("cache_size"));

        sent = send("{\"funcNo\":70015,\"setting_type\":3,\"message_hint_status\":1}");
        assertFalse(cached.exists());
        assertEquals("0.00KB", sent.getString("cache_size"));
    }

    @Test
    public void settingsUpgradeCheckOffersNewerVersion() throws Exception {
        // The served upgrade.json offers version 2.0 against the app's v1.0.0, so a dialog
        // mentioning 2.0 must appear.
        Files.write(new File(folder.getRoot(), "upgrade.json").toPath(),
                "{\"results\":[{\"version\":\"2.0\",\"url\":\"http://127.0.0.1:18080/app.apk\"}]}".getBytes("UTF-8"));
        // The server uses fixed port 18080 and is stopped in finally, so the port is free for
        // later tests.
        HttpServer server = BackendServer.start(18080, folder.getRoot());
        try {
            JSONObject sent = send("{\"funcNo\":70015,\"setting_type\":2}");
            // setting_type 2 answers with version_name followed by the R.string.version text.
            assertEquals("v1.0.0" + screen.getString(R.string.version), sent.getString("version_name"));
            // The upgrade check finishes asynchronously, so the test waits for a dialog before
            // inspecting it.
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            assertTrue(shadowOf(dialog).getMessage().toString().contains("2.0"));
        } finally {
            server.stop(0);
        }
    }
}
