/*
 * Checks MainActivity's five-tab pager. Each tab's web view loads its own page. A tap on a tab-bar
 * item or a drag across the pager changes the current item, and only the current tab shows its
 * selected icon. A 70000 title message from a tab's page lands in that tab's title view. The
 * static flags advertClicked and mbUrlZip carry over between tests, so setUp resets them; the
 * recreate test sets mbUrlZip to false and puts it back in finally. Touch input is made by feeding
 * MotionEvents straight to the pager and then stepping its scroll frame by frame.
 */
package com.android.fcsc.s;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.fcsc.s.activity.DycyBaseWebActivity;
import com.android.fcsc.s.activity.LoginActivity;
import com.android.fcsc.s.activity.MainActivity;
import com.android.fcsc.s.activity.UserActivity3;
import com.android.fcsc.s.fragment.DycyBaseWebFragment;
import com.android.fcsc.s.widget.IndicatorView;

import org.json.JSONObject;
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
import static com.android.fcsc.s.AppTestSupport.startMain;
import static com.android.fcsc.s.AppTestSupport.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Five tabs (tap, swipe), 70066 (no swiping), 70040 (web screen and its links). */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    /**
     * Selected icons in tab order; assertShows tells a selected item by comparing drawable
     * constant states with these.
     */
    private static final int[] SELECTED = {R.drawable.tab_home_s, R.drawable.tab_classify_s,
            R.drawable.tab_publish_s, R.drawable.tab_shopping_car_s, R.drawable.tab_me_s};
    /**
     * Suffixes of each tab's loaded URL, in tab order, as loaded while mbUrlZip is true.
     */
    private static final String[] PAGES = {"/www/m/dycyhome/index.html", "/www/m/dycycustomer/index.html",
            "/www/m/dycydiscovery/index.html", "/www/m/dycyhome/help.html", "/www/m/dycycommunity/index.html"};

    private MainActivity main;
    private IndicatorView bar;

    @Before
    public void setUp() {
        // Both are static and may still hold an earlier test's values; the PAGES suffixes rely on
        // mbUrlZip being true.
        TKApplication.advertClicked = false;
        TKApplication.mbUrlZip = true;
        main = startMain();
        bar = (IndicatorView) main.findViewById(R.id.indicator);
    }

    private void tap(int i) {
        // Each child of the tab bar is one tab item in tab order; the 100 ms idle lets the page
        // change settle before any check.
        bar.getChildAt(i).performClick();
        idleFor(100);
    }

    /** A finger drag across the pager, right to left (next page) when dx < 0. */
    private void swipe(int dx) {
        // The drag starts at the pager's centre.
        float x = main.mViewpager.getWidth() / 2f, y = main.mViewpager.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        touch(t, MotionEvent.ACTION_DOWN, x, y);
        // Ten moves 20 ms apart cover dx in equal steps. On a 480-pixel pager with dx = -360, x
        // moves from 240 down to -120 in 36-pixel steps, and the UP at 220 ms lands exactly on x +
        // dx.
        for (int i = 1; i <= 10; i++) touch(t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y);
        touch(t + 220, MotionEvent.ACTION_UP, x + dx, y);
        for (int i = 0; i < 60; i++) { // the frames that draw the settling pager
            // Called by hand because nothing draws the pager here; 60 steps of 16 ms give it 960
            // ms to settle.
            main.mViewpager.computeScroll();
            idleFor(16);
        }
    }

    private void touch(long t0, int action, float x, float y) {
        // Each event goes back to the pool through recycle once it has been dispatched.
        MotionEvent e = MotionEvent.obtain(t0, t0, action, x, y, 0);
        main.mViewpager.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The page shows tab i and its selected icon, and the tab bar's current tab is i (a 70000 title lands there). */
    private void assertShows(int i) throws Exception {
        // Checks three things: the pager's current item, every tab's icon and label, and where a
        // title lands.
        assertEquals(i, main.mViewpager.getCurrentItem());
        for (int k = 0; k < 5; k++) {
            ViewGroup item = (ViewGroup) bar.getChildAt(k);
            Drawable icon = ((ImageView) item.getChildAt(0)).getDrawable();
            // For every tab k, the icon shares a constant state with its selected drawable exactly
            // when k is the shown tab; for i = 2, only item 2 matches tab_publish_s.
            assertEquals(k == i, icon.getConstantState() == main.getDrawable(SELECTED[k]).getConstantState());
            // Every label keeps CENTER gravity, selected or not.
            assertEquals(Gravity.CENTER, ((TextView) item.getChildAt(1)).getGravity());
        }
        String title = "Title " + i;
        // The title goes to tab i's own page and is read back from that tab's tv_title, so a title
        // that landed in another tab would fail the check.
        page(tab(main, i).getWebView(), "{\"funcNo\":70000,\"pageStyleId\":\"0\",\"title\":\"" + title + "\"}");
        assertEquals(title, ((TextView) tab(main, i).getView().findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void fiveTabsChangeByTapAndBySwipe() throws Exception {
        assertEquals(5, bar.getChildCount());
        for (int i = 0; i < 5; i++) {
            // All five tabs have loaded their pages, not only the visible one.
            assertTrue(shadowOf(tab(main, i).getWebView()).getLastLoadedUrl().endsWith(PAGES[i]));
        }
        assertShows(0);
        tap(2);
        assertShows(2);
        // A leftward drag of three quarters of the width moves from tab 2 to tab 3, and the same
        // drag to the right goes back to tab 2.
        swipe(-main.mViewpager.getWidth() * 3 / 4);
        assertShows(3);
        swipe(main.mViewpager.getWidth() * 3 / 4);
        assertShows(2);
    }

    @Test
    public void resumedMainScreenStaysResumedAndRestoredTabsKeepRemotePages() {
        // A one-element array so the anonymous callback can write to it; it holds the latest
        // resume or pause seen for any activity.
        final String[] last = {null};
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { last[0] = "resumed"; }
            public void onActivityPaused(Activity a) { last[0] = "paused"; }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            public void onActivityDestroyed(Activity a) { }
        });
        // With mbUrlZip false the tabs load https pages. The flag is static, so finally sets it
        // back to true even when an assertion fails.
        TKApplication.mbUrlZip = false;
        try {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            // After setup the last lifecycle event is a resume, with no pause after it.
            assertEquals("resumed", last[0]);

            // recreate destroys the activity and builds it again. The tabs are counted from the
            // fragment manager, so a count of exactly 5 shows that no tab was lost or added twice.
            controller.recreate();
            idle();
            int tabs = 0;
            for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
                if (f instanceof DycyBaseWebFragment) {
                    tabs++;
                    assertTrue(shadowOf(((DycyBaseWebFragment) f).getWebView()).getLastLoadedUrl().startsWith("https://"));
                }
            }
            assertEquals(5, tabs);
            // A title message still reaches tab 0 after the rebuild.
            page(tab(controller.get(), 0).getWebView(), "{\"funcNo\":70000,\"pageStyleId\":\"0\",\"title\":\"T\"}");
            assertEquals("T", ((TextView) tab(controller.get(), 0).getView().findViewById(R.id.tv_title)).getText().toString());
        } finally {
            TKApplication.mbUrlZip = true;
        }
    }

    @Test
    public void swipingRefusedAfter70066AndOnTheHomeTab() throws Exception {
        // Three quarters of the width is the drag that changes tab in
        // fiveTabsChangeByTapAndBySwipe.
        int w = main.mViewpager.getWidth() * 3 / 4;
        tap(1);
        // After 70066 from tab 1's page, the same leftward drag leaves tab 1 shown instead of
        // moving to tab 2.
        assertEquals(1, new JSONObject(page(tab(main, 1).getWebView(), "{\"funcNo\":70066}")).getInt("error_no"));
        swipe(-w);
        assertShows(1);
        // Tab 0 refuses the swipe without any 70066 message.
        tap(0);
        swipe(-w);
        assertShows(0);
    }

    @Test
    public void tab70040OpensWebScreenWhoseLinksOpenTheirScreens() throws Exception {
        assertEquals(1, new JSONObject(page(tab(main, 0).getWebView(), "{\"funcNo\":70040,\"pageStyleId\":\"1\","
                + "\"title\":\"Goods\",\"url\":\"/m/goods/detail.html\"}")).getInt("error_no"));
        Intent open = nextStarted();
        assertEquals(DycyBaseWebActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Goods", open.getStringExtra("title"));
        DycyBaseWebActivity screen = start(DycyBaseWebActivity.class, open);
        WebView web = screen.fragment.getWebView();
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/www/m/goods/detail.html"));

        // On that screen the url decides the target: the realname path opens UserActivity3, with
        // url and title passed through unchanged.
        page(web, "{\"funcNo\":70040,\"pageStyleId\":\"1\",\"title\":\"Real name\",\"url\":\"/m/user/realname.html\"}");
        open = nextStarted();
        assertEquals(UserActivity3.class.getName(), open.getComponent().getClassName());
        assertEquals("/m/user/realname.html", open.getStringExtra("url"));
        assertEquals("Real name", open.getStringExtra("title"));

        // The loginIndex path opens LoginActivity, and its url arrives with a "www" prefix and no
        // leading slash.
        page(web, "{\"funcNo\":70040,\"pageStyleId\":\"1\",\"url\":\"/m/dycylogin/loginIndex.html\"}");
        open = nextStarted();
        assertEquals(LoginActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("www/m/dycylogin/loginIndex.html", open.getStringExtra("url"));
    }
}
