/*
 * Starts LauncherActivity and follows what it opens, using simulated time to check the splash
 * timing. Without a saved token_id, GuideActivity starts after about four seconds. With a token,
 * MainActivity starts about four seconds after the H5 unzip finishes. The splash page's 70023 and
 * 70045 messages and the login page's 60010 location request are checked through their replies and
 * the intents they start. The TKApplication statics and the WebViewManager unzip state carry over
 * between tests, so setUp resets them, and tearDown sets the unzip state back to finished after a
 * test sets it to unzipping.
 */
package com.android.fcsc.s;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.location.LocationManager;
import android.webkit.WebView;

import com.android.fcsc.s.activity.GuideActivity;
import com.android.fcsc.s.activity.LauncherActivity;
import com.android.fcsc.s.activity.LoginActivity;
import com.android.fcsc.s.activity.MainActivity;
import com.android.fcsc.s.activity.WebViewActivity;
import com.android.fcsc.s.fragment.LauncherFragment;
import com.android.thinkive.framework.WebViewManager;
import com.android.thinkive.framework.storage.DatabaseStorage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.android.fcsc.s.AppTestSupport.idle;
import static com.android.fcsc.s.AppTestSupport.idleFor;
import static com.android.fcsc.s.AppTestSupport.nextStarted;
import static com.android.fcsc.s.AppTestSupport.page;
import static com.android.fcsc.s.AppTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The start from the launcher, the splash page's messages, the guide's login button. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private android.app.Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TKApplication.advertClicked = false;
        TKApplication.appMessage = null;
        TKApplication.mbUrlZip = true;
        WebViewManager.getInstance().setH5UnZipState(WebViewManager.unZipState.STATUS_FINISHED);
    }

    @After
    public void tearDown() {
        WebViewManager.getInstance().setH5UnZipState(WebViewManager.unZipState.STATUS_FINISHED);
    }

    /**
     * Null when nothing was started, so the tests can compare the result with a class name or with
     * null.
     */
    private static String started(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Reads the static LauncherFragment.fragment, so it must run after setup and the idle have
     * created it.
     */
    private static WebView splash() {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        idle();
        return LauncherFragment.fragment.getWebView();
    }

    @Test
    public void startWithoutTokenOpensGuideAfter4s_guideOpensLogin_loginPageGetsLocation() throws Exception {
        // A fixed GPS fix that 60010 must report back: latitude 31.5 and longitude 121.25 return
        // as the strings "31.5" and "121.25".
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.5);
        location.setLongitude(121.25);
        location.setTime(1000);
        // The permission and the last known location are set before the launcher starts.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        Robolectric.buildActivity(LauncherActivity.class).setup();
        // Nothing has started at 3900 ms, and the guide has started at 4100 ms, so the wait ends
        // between 3.9 s and 4.1 s.
        idleFor(3900);
        assertNull(nextStarted());
        idleFor(200);
        Intent guide = nextStarted();
        assertEquals(GuideActivity.class.getName(), started(guide));
        // Back on the guide does not return to the splash.
        int flags = app.getPackageManager().getActivityInfo(new ComponentName(app, LauncherActivity.class), 0).flags;
        // The launcher is declared with FLAG_NO_HISTORY.
        assertEquals(ActivityInfo.FLAG_NO_HISTORY, flags & ActivityInfo.FLAG_NO_HISTORY);

        GuideActivity guideActivity = start(GuideActivity.class, guide);
        // The guide's login button starts LoginActivity with pageStyleId "1", the login title
        // string and a url without a leading slash.
        guideActivity.findViewById(R.id.btn_login).performClick();
        Intent login = nextStarted();
        assertEquals(LoginActivity.class.getName(), started(login));
        assertEquals("1", login.getStringExtra("pageStyleId"));
        assertEquals(app.getString(R.string.login), login.getStringExtra("title"));
        assertEquals("www/m/dycylogin/loginIndex.html", login.getStringExtra("url"));

        LoginActivity loginActivity = start(LoginActivity.class, login);
        assertEquals("file://" + app.getFilesDir().getPath() + "/www/m/dycylogin/loginIndex.html",
                shadowOf(loginActivity.getWebView()).getLastLoadedUrl());
        // The answer carries a results array whose first entry holds errorNo as the string "0".
        JSONObject place = new JSONObject(page(loginActivity.getWebView(), "{\"funcNo\":60010}"))
                .getJSONArray("results").getJSONObject(0);
        assertEquals("0", place.getString("errorNo"));
        assertEquals("31.5", place.getString("lat"));
        assertEquals("121.25", place.getString("lng"));
    }

    @Test
    public void withTokenStartWaitsForUnzipThenOpensMain_noLocationAnswersError() throws Exception {
        // A saved token sends the start to MainActivity instead of the guide.
        new DatabaseStorage(app).saveData("token_id", "T1");
        WebViewManager.getInstance().setH5UnZipState(WebViewManager.unZipState.STATUS_UNZIPPING);
        Robolectric.buildActivity(LauncherActivity.class).setup();
        // Ten seconds of unzipping pass and nothing starts, so the wait does not end on time alone
        // within that span.
        idleFor(10000);
        assertNull(nextStarted());

        // The completion broadcast starts the countdown: nothing has started at 3.9 s and
        // MainActivity has started at 4.1 s.
        app.sendBroadcast(new Intent("com.thinkive.android.h5.unzip.complete"));
        idleFor(3900);
        assertNull(nextStarted());
        idleFor(200);
        assertEquals(MainActivity.class.getName(), started(nextStarted()));

        // no last known location: the login page is told the location failed
        LoginActivity login = start(LoginActivity.class, new Intent(app, LoginActivity.class)
                .putExtra("pageStyleId", "1").putExtra("url", LoginActivity.url));
        // This test set no last known location, so 60010 answers errorNo "-1" and sends no lat.
        JSONObject place = new JSONObject(page(login.getWebView(), "{\"funcNo\":60010}"))
                .getJSONArray("results").getJSONObject(0);
        assertEquals("-1", place.getString("errorNo"));
        assertEquals(false, place.has("lat"));
    }

    @Test
    public void splashAdOpensOnceInMainAfterStart() throws Exception {
        // With a token, the ad path leads to MainActivity.
        new DatabaseStorage(app).saveData("token_id", "T1");
        // 70023 from the splash page starts MainActivity with no timed wait before the check.
        page(splash(), "{\"funcNo\":70023,\"moduleName\":\"Launcher\","
                + "\"url\":\"http://ad.example/a.html\",\"title\":\"Ad\"}");
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), started(main));

        // MainActivity is built from the intent the splash produced, and it then opens the ad in
        // WebViewActivity with its url and title.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, main).setup();
        idle();
        Intent ad = nextStarted();
        assertEquals(WebViewActivity.class.getName(), started(ad));
        assertEquals("http://ad.example/a.html", ad.getStringExtra("url"));
        assertEquals("Ad", ad.getStringExtra("title"));

        // A pause and resume does not open the ad again, so it opens only once.
        controller.pause().resume();
        idle();
        assertNull(nextStarted());
    }

    @Test
    public void splashLeftDuringTheWaitGoesOnWhenBack() {
        // The launcher is paused one second into the wait. Nothing starts during five paused
        // seconds, and the guide starts within 4.1 s of the resume.
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
        idleFor(1000);
        launcher.pause();
        idleFor(5000);
        assertNull(nextStarted());
        launcher.resume();
        idleFor(4100);
        assertEquals(GuideActivity.class.getName(), started(nextStarted()));
    }

    @Test
    public void skipOpensGuideWithoutWaiting() {
        new DatabaseStorage(app).saveData("token_id", "");
        // 70045 starts the guide without the timed wait.
        page(splash(), "{\"funcNo\":70045}");
        assertEquals(GuideActivity.class.getName(), started(nextStarted()));
    }
}
