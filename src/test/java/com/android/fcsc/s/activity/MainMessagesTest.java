/*
 * Starts MainActivity and sends JSON messages from its tab pages, and from a DycyBaseWebActivity
 * and a UserActivity, to check how the screen reacts. The cases are switching tabs and passing
 * arguments on, hiding the tab bar, the two drawers and their menu, pull-to-refresh, the
 * unread-count hint and sound, logout, and opening URLs. Replies are judged by error_no, where 1
 * is success and refusals are negative codes. Messages the screen sends back to a page are read
 * with lastToPage. setUp clears the static h5Args and messageCount before startMain, so nothing
 * left by an earlier test reaches a tab.
 */
package com.android.fcsc.s.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.android.fcsc.s.IConstant;
import com.android.fcsc.s.R;
import com.android.fcsc.s.TKApplication;
import com.android.fcsc.s.widget.MySwipeRefreshLayout;
import com.android.thinkive.framework.storage.DatabaseStorage;
import com.android.thinkive.framework.util.PreferencesUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static com.android.fcsc.s.AppTestSupport.*;
import static org.junit.Assert.*;
import static android.content.Context.AUDIO_SERVICE;
import static org.robolectric.Shadows.shadowOf;

/** Messages a tab page sends to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainMessagesTest {
    private MainActivity main;
    private WebView home;

    @Before
    public void setUp() {
        IConstant.h5Args.clear();
        TKApplication.hashMapValue.remove("messageCount");
        TKApplication.mbUrlZip = true;
        main = startMain();
        home = tab(main, 0).getWebView();
    }

    private static int code(String reply) throws Exception {
        return new JSONObject(reply).getInt("error_no");
    }

    /** Lets the views draw for a while, as the screen does, so that animations run. */
    private void frames() {
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 60; i++) {
            main.getWindow().getDecorView().draw(new Canvas(bitmap));
            idleFor(20);
        }
    }

    @Test
    public void tabSwitchTabBarAndArgs() throws Exception {
        // moduleName "mine" selects tab 4 and passes params on to that tab's page as 50113,
        // unchanged.
        assertEquals(1, code(page(home, "{\"funcNo\":50101,\"moduleName\":\"mine\",\"params\":\"p=1\"}")));
        assertEquals(4, main.mViewpager.getCurrentItem());
        JSONObject sent = lastToPage(tab(main, 4).getWebView());
        assertEquals(50113, sent.getInt("funcNo"));
        assertEquals("p=1", sent.getString("params"));
        // A missing moduleName gives -5010101 and an unknown one gives -5010102.
        assertEquals(-5010101, code(page(home, "{\"funcNo\":50101}")));
        assertEquals(-5010102, code(page(home, "{\"funcNo\":50101,\"moduleName\":\"nope\"}")));

        View bar = main.findViewById(R.id.indicator);
        // flag "0" sets the tab bar to GONE and flag "1" makes it VISIBLE again.
        assertEquals(1, code(page(home, "{\"funcNo\":50108,\"flag\":\"0\"}")));
        assertEquals(View.GONE, bar.getVisibility());
        page(home, "{\"funcNo\":50108,\"flag\":\"1\"}");
        assertEquals(View.VISIBLE, bar.getVisibility());

        // 70053 from tab 4 moves to tab 1 and passes rightFunctionArg to it as "arg" in a 70054
        // message.
        assertEquals(1, code(page(tab(main, 4).getWebView(), "{\"funcNo\":70053,\"rightFunctionArg\":\"a1\"}")));
        assertEquals(1, main.mViewpager.getCurrentItem());
        sent = lastToPage(tab(main, 1).getWebView());
        assertEquals(70054, sent.getInt("funcNo"));
        assertEquals("a1", sent.getString("arg"));
    }

    @Test
    public void subPage80001ReturnsToCartAndHandsArgsToTabOne() throws Exception {
        // A second MainActivity, stopped, so that the sub page runs while the main screen is in
        // the background.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        c.pause().stop();
        DycyBaseWebActivity sub = start(DycyBaseWebActivity.class,
                new Intent().putExtra("pageStyleId", "1").putExtra("url", "/m/a.html"));
        // 80001 from the sub page closes it. The tab switch and the 90001 message are checked only
        // after the stopped main screen restarts and resumes.
        assertEquals(1, code(page(sub.fragment.getWebView(),
                "{\"funcNo\":80001,\"moduleName\":\"shoppingCart\",\"rightFunctionArg\":\"g7\"}")));
        assertTrue(sub.isFinishing());
        c.restart().start().resume();
        idle();
        assertEquals(3, c.get().mViewpager.getCurrentItem());
        JSONObject sent = lastToPage(tab(c.get(), 1).getWebView());
        assertEquals(90001, sent.getInt("funcNo"));
        assertEquals("g7", sent.getString("arg"));
    }

    @Test
    public void drawersOpenCloseAndMenu() throws Exception {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // isDrawerOpen is true only after the opening animation has run, hence the frames
        // afterward.
        assertEquals(1, code(page(home, "{\"funcNo\":50102,\"direction\":\"left\",\"flag\":\"1\"}")));
        frames();
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        // The left drawer is closed and the right one opened back to back; after the frames only
        // the right one is open.
        page(home, "{\"funcNo\":50102,\"direction\":\"left\",\"flag\":\"0\"}");
        page(home, "{\"funcNo\":50102,\"direction\":\"right\",\"flag\":\"1\"}");
        frames();
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));

        NavigationView nav = main.findViewById(R.id.nav_view_right);
        // Choosing nav_home checks that item and closes the right drawer.
        nav.getMenu().performIdentifierAction(R.id.nav_home, 0);
        frames();
        assertTrue(nav.getMenu().findItem(R.id.nav_home).isChecked());
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));

        // A missing direction gives -5010201 and a missing flag gives -5010202.
        assertEquals(-5010201, code(page(home, "{\"funcNo\":50102,\"flag\":\"1\"}")));
        assertEquals(-5010202, code(page(home, "{\"funcNo\":50102,\"direction\":\"left\"}")));
    }

    @Test
    public void pullToRefresh() throws Exception {
        MySwipeRefreshLayout layout = tab(main, 0).mRefreshScrollView;
        long t = SystemClock.uptimeMillis();
        // A drag down from y 100 to 700 in 50-pixel steps is long enough to set the layout
        // refreshing.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 100, 0));
        for (int y = 150; y <= 700; y += 50) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 200, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 200, 700, 0));
        assertTrue(layout.isRefreshing());
        // The spinner's end animation, which calls the listener, runs only when the screen draws.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        // The refresh sends 70050 to the home page, and a 70051 reply from the page stops the
        // refreshing.
        assertEquals(70050, lastToPage(home).getInt("funcNo"));
        assertEquals(1, code(page(home, "{\"funcNo\":70051}")));
        assertFalse(layout.isRefreshing());
    }

    @Test
    public void unreadCountHintAndSound() throws Exception {
        final List<MediaPlayer> players = new ArrayList<>();
        // Every media player reports a 500 ms length, and each player created is recorded so
        // sounds can be counted.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ((AudioManager) main.getSystemService(AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        View hint = tab(main, 0).getView().findViewById(R.id.iv_message_hint);

        // With message_hint_status 0, a nonzero count shows the hint and creates no player; with
        // 1, a sound player starts.
        PreferencesUtil.putInt(main, "message_hint_status", 0);
        assertEquals(1, code(page(home, "{\"funcNo\":70017,\"messageCount\":\"3\"}")));
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertTrue(players.isEmpty());

        PreferencesUtil.putInt(main, "message_hint_status", 1);
        page(home, "{\"funcNo\":70017,\"messageCount\":\"2\"}");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());

        // A count of 0 sets the hint to INVISIBLE and starts no further sound.
        page(home, "{\"funcNo\":70017,\"messageCount\":\"0\"}");
        assertEquals(View.INVISIBLE, hint.getVisibility());
        assertEquals(1, players.size());
    }

    @Test
    public void logoutFromTabAndUserCentre() throws Exception {
        DatabaseStorage store = new DatabaseStorage(main);
        // The same checks run for 70022 from tab 2 and 70043 from the user screen; each pass saves
        // sign_status and token_id again first.
        for (String id : new String[] {"70022", "70043"}) {
            store.saveData("sign_status", "1");
            store.saveData("token_id", "t");
            MainActivity m = startMain();
            UserActivity user = start(UserActivity.class, new Intent().putExtra("url", "www/u.html"));
            // Drains the starts queued by startMain and start, so the next one read comes from the
            // logout.
            while (nextStarted() != null) { }
            page(id.equals("70022") ? tab(m, 2).getWebView() : user.getWebView(), "{\"funcNo\":" + id + "}");
            assertEquals(GuideActivity.class.getName(), nextStarted().getComponent().getClassName());
            // Both stored values are cleared to "".
            assertEquals("", store.loadData("sign_status"));
            assertEquals("", store.loadData("token_id"));
            // The main screen and the user screen both finish.
            assertTrue(m.isFinishing() && user.isFinishing());
        }
    }

    @Test
    public void openInWebViewAndNotOffered() throws Exception {
        // Drops a start queued during setUp, so the next one read comes from 50115.
        nextStarted();
        assertEquals(1, code(page(home,
                "{\"funcNo\":50115,\"url\":\"http://127.0.0.1/x\",\"title\":\"X\",\"statusColor\":\"#123456\"}")));
        Intent started = nextStarted();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://127.0.0.1/x", started.getStringExtra("url"));
        assertEquals("X", started.getStringExtra("title"));
        assertEquals("#123456", started.getStringExtra("statusColor"));
        // Without a url, 50115 answers -5011501 and starts nothing.
        assertEquals(-5011501, code(page(home, "{\"funcNo\":50115,\"title\":\"X\"}")));
        assertNull(nextStarted());
        // Each of these funcNos answers with a negative error_no and a non-empty error_info.
        for (String id : new String[] {"50240", "50275", "50276"}) {
            JSONObject reply = new JSONObject(page(home, "{\"funcNo\":" + id + "}"));
            assertTrue(reply.getInt("error_no") < 0 && !reply.getString("error_info").isEmpty());
        }
    }
}
