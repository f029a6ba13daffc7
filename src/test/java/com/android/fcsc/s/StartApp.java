/*
 * Each round runs the main looper for five simulated seconds, then takes the next activity the
 * application was asked to start, builds it from its intent with setup, and prints it. The loop
 * stops when no start is pending or after five rounds. print idles the looper again before it
 * reads the title and texts, so work posted during setup shows in the output.
 */
package com.android.fcsc.s;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.fcsc.s.activity.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way a device does, with Robolectric as its host: launches LauncherActivity, lets the
 * main looper run, follows every screen the app opens and prints it. A runner, not a test: it asserts nothing.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        Activity screen = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        print(screen);
        // At most five rounds, so screens that keep starting one another still end the run.
        for (int i = 0; i < 5; i++) {
            // Five simulated seconds let timed starts, such as the splash wait, go off.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) break;
            try {
                // Loads the class named in the intent; asSubclass throws ClassCastException if it
                // is not an Activity.
                Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(cls, next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e);
            }
            print(screen);
        }
    }

    private static void print(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== screen: " + activity.getClass().getName() + "  title: " + activity.getTitle());
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("   texts:" + texts);
    }

    /**
     * Depth-first walk over the view tree. Any view that is not VISIBLE is skipped together with
     * its whole subtree, and each non-empty TextView adds its text in brackets, for example " [A]
     * [B]".
     */
    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
