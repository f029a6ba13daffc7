/*
 * Drives the gesture lock end to end through the page bridge. The page sends 50260, 50261, 50263
 * or 50264, the app opens GestureLockActivity, the test taps pattern buttons by tag, and the
 * verdict returns to the page as 50265 or 50262. Further tests broadcast
 * ACTION_CLOSE_SYSTEM_DIALOGS with a reason, checking that a stored pattern plus lock or home
 * schedules a one-minute alarm for GestureLockService, whose flag makes the next resume ask for
 * the pattern. Each test starts from a fresh MainActivity with an emptied queue of started
 * activities.
 */
package com.android.fcsc.s;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.android.fcsc.s.activity.MainActivity;
import com.android.fcsc.s.receiver.ScreenReceiver;
import com.android.fcsc.s.service.GestureLockService;
import com.android.thinkive.framework.util.PreferencesUtil;
import com.android.thinkive.gesturelock.GestureLockActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

import static com.android.fcsc.s.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The gesture lock (50260/50261/50263/50264 -> 50265/50262, arming on lock or Home, asking on resume). */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

    private Context app;
    private ActivityController<MainActivity> controller;
    private WebView web;

    @Before
    public void setUp() {
        // This static app state outlives a single test, so it is cleared before MainActivity is
        // built.
        TKApplication.advertClicked = false;
        TKApplication.appMessage = null;
        TKApplication.setMbExitApp(false);
        app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        web = tab(controller.get(), 0).getWebView();
        // Drains the activities queued during start-up, so lockScreen() reads the one that the
        // next page message opens.
        while (nextStarted() != null) {
        }
    }

    @Test
    public void tabPageReadsSetsModifiesAndCancelsPattern() throws Exception {
        // 50263 reports flag "0" while account u1 has no pattern.
        assertEquals("0", state());
        send("{\"funcNo\":50264,\"flag\":\"1\",\"account\":\"u1\"}");
        // Setting a pattern takes it twice; the answer is result 0 with the requested flag, 1.
        draw(lockScreen(), "123", "123");
        assertReply(web, "50265", "0", "1");
        assertEquals("1", state());

        send("{\"funcNo\":50264,\"flag\":\"2\",\"account\":\"u1\"}");
        // Modifying first checks the old pattern, 123, then takes the new one twice.
        draw(lockScreen(), "123", "456", "456");
        assertReply(web, "50265", "0", "2");

        send("{\"funcNo\":50264,\"flag\":\"0\",\"account\":\"u1\"}");
        // Cancelling needs the current pattern, now 456; after that, 50263 reports 0 again.
        draw(lockScreen(), "456");
        assertReply(web, "50265", "0", "0");
        assertEquals("0", state());
    }

    @Test
    public void pageSetsPatternWith50260ThenVerifiesWith50261() throws Exception {
        send("{\"funcNo\":50260,\"account\":\"u1\"}");
        draw(lockScreen(), "159", "159");
        assertReply(web, "50265", "0", "1");

        send("{\"funcNo\":50261,\"account\":\"u1\",\"lockSenconds\":\"30\"}");
        draw(lockScreen(), "159");
        // A correct verify answers flag 3.
        assertReply(web, "50265", "0", "3");

        send("{\"funcNo\":50261,\"account\":\"u1\",\"lockSenconds\":\"30\"}");
        // Tapping the forgot-password button (tag 忘记密码) answers 50262 with type 0 instead of
        // 50265.
        lockScreen().getWindow().getDecorView().findViewWithTag("忘记密码").performClick();
        JSONObject m = lastToPage(web);
        assertEquals(50262, m.getInt("funcNo"));
        assertEquals("0", m.getString("type"));
    }

    @Test
    public void screenLockArmsAlarmServiceMarksAndResumeAsksForPattern() throws Exception {
        setPattern("u1", "357");
        // With a pattern stored, the lock reason schedules an alarm.
        broadcast("lock");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertNotNull(alarm);
        // The alarm is due exactly 60000 ms, one minute, after now on the elapsed-realtime clock.
        assertEquals(60000, alarm.triggerAtTime - android.os.SystemClock.elapsedRealtime());
        Intent service = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(GestureLockService.class.getName(), service.getComponent().getClassName());

        // Runs the service as the alarm would, which sets is_gesture_lock.
        Robolectric.buildService(GestureLockService.class, service).create().startCommand(0, 1);
        assertTrue(PreferencesUtil.getBoolean(app, "is_gesture_lock", false));

        // Resuming with the flag set opens the lock screen and cancels the pending alarm, and
        // exactly one ScreenReceiver is registered after the pause and resume; a correct pattern
        // then clears the flag.
        controller.pause().resume();
        idle();
        assertEquals(1, screenReceivers());
        assertNull(alarms().getNextScheduledAlarm());
        draw(lockScreen(), "357");
        assertReply(web, "50265", "0", "3");
        assertFalse(PreferencesUtil.getBoolean(app, "is_gesture_lock", true));
    }

    @Test
    public void wrongPatternsAnswerFailure() throws Exception {
        send("{\"funcNo\":50264,\"flag\":\"1\",\"account\":\"u1\"}");
        // A mismatched confirmation gives result -1 and stores nothing, so 50263 still reads 0.
        draw(lockScreen(), "123", "124");
        assertReply(web, "50265", "-1", "1");
        assertEquals("0", state());

        setPattern("u1", "258");
        send("{\"funcNo\":50261,\"account\":\"u1\"}");
        GestureLockActivity lock = lockScreen();
        // Each argument is a separate try, so four one-button wrong tries keep the screen open;
        // the fifth wrong try, 852, closes it and answers -1, so the default allows five tries.
        draw(lock, "1", "2", "3", "4");
        assertFalse(lock.isFinishing());
        draw(lock, "852");
        assertTrue(lock.isFinishing());
        assertReply(web, "50265", "-1", "3");

        // the page's errorNum sets how many tries the verify screen allows
        send("{\"funcNo\":50261,\"account\":\"u1\",\"errorNum\":\"2\"}");
        lock = lockScreen();
        // With errorNum 2, the first wrong try keeps the screen open and the second closes it.
        draw(lock, "1");
        assertFalse(lock.isFinishing());
        draw(lock, "2");
        assertTrue(lock.isFinishing());

        send("{\"funcNo\":50261,\"account\":\"u1\"}");
        lockScreen().getWindow().getDecorView().findViewWithTag("其他账号").performClick();
        // The other-account button answers with type 1.
        assertEquals("1", lastToPage(web).getString("type"));

        // Another account has no pattern: 50261 opens nothing.
        assertEquals(1, new JSONObject(send("{\"funcNo\":50261,\"account\":\"u2\"}")).getInt("error_no"));
        assertNull(nextStarted());
    }

    @Test
    public void receiversArmOnlyForLockOrHomeWithAPatternSet() {
        // No pattern is stored yet, so neither reason arms the alarm.
        broadcast("lock");
        broadcast("homekey");
        assertNull(alarms().getNextScheduledAlarm());

        setPattern("u1", "14");
        // Even with a pattern stored, the recentapps reason arms nothing; homekey does.
        broadcast("recentapps");
        assertNull(alarms().getNextScheduledAlarm());
        broadcast("homekey");
        assertNotNull(alarms().getNextScheduledAlarm());
    }

    private void setPattern(String account, String pattern) {
        // Goes through the same 50264 flag 1 path as the page, drawing the pattern twice.
        send("{\"funcNo\":50264,\"flag\":\"1\",\"account\":\"" + account + "\"}");
        draw(lockScreen(), pattern, pattern);
    }

    private String send(String json) {
        return page(web, json);
    }

    private String state() throws Exception {
        // The stored state for u1 is results[0].flag of the 50263 reply.
        return new JSONObject(send("{\"funcNo\":50263,\"account\":\"u1\"}"))
                .getJSONArray("results").getJSONObject(0).getString("flag");
    }

    private void broadcast(String reason) {
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        // Delivers the broadcast to the registered receivers before the test checks alarms.
        idle();
    }

    private int screenReceivers() {
        int n = 0;
        for (ShadowApplication.Wrapper w : shadowOf((Application) app).getRegisteredReceivers()) {
            // Counts only ScreenReceiver instances among all registered receivers.
            if (w.broadcastReceiver instanceof ScreenReceiver) n++;
        }
        return n;
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private static GestureLockActivity lockScreen() {
        Intent intent = nextStarted();
        // Fails unless the last page message opened the lock screen; the activity is built from
        // that same intent, so it sees the page's extras.
        assertEquals(GestureLockActivity.class.getName(), intent.getComponent().getClassName());
        return start(GestureLockActivity.class, intent);
    }

    /** Taps each pattern's buttons, then "确定". */
    private static void draw(Activity lock, String... patterns) {
        View root = lock.getWindow().getDecorView();
        for (String p : patterns) {
            // Each digit is a button tag, so "123" taps 1, 2 and 3 in that order before the
            // confirm button.
            for (char c : p.toCharArray()) root.findViewWithTag(String.valueOf(c)).performClick();
            root.findViewWithTag("确定").performClick();
        }
        // A single idle after all patterns lets the answers reach the page.
        idle();
    }

    private static void assertReply(WebView web, String funcNo, String result, String flag) throws Exception {
        // Only the last page message is checked, so earlier messages in the flow go unseen.
        JSONObject m = lastToPage(web);
        assertEquals(funcNo, m.getString("funcNo"));
        assertEquals(result, m.getString("result"));
        assertEquals(flag, m.getString("flag"));
    }
}
