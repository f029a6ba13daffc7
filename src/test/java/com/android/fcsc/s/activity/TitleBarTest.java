/*
 * Robolectric tests for the title bar. Each test sends JSON messages into a screen's WebView with
 * AppTestSupport's page helper, then reads the bar's views, the intents that were started and the
 * messages the app sends back to the page. setUp registers a fake contacts provider, so the
 * contact buttons read rows built by contacts. 70000 messages set the page style and title. Clicks
 * on bar views and onBackPressed calls are then checked against titles, visibilities and reply
 * funcNos. Contacts are read on a worker thread, so assertContacts waits for the 70008 reply
 * instead of checking right after the click.
 */
package com.android.fcsc.s.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.android.fcsc.s.R;
import com.android.fcsc.s.TKApplication;
import com.android.thinkive.framework.activity.BaseWebActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.android.fcsc.s.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The title bar of tabs and web screens: styles, buttons, icons and Back. */
@RunWith(RobolectricTestRunner.class)
public class TitleBarTest {

    /** The device's contacts: one person with a home and a mobile number. */
    private static Cursor contacts(Uri uri, String[] p, String s) {
        // The same provider answers two kinds of query. A URI path containing "phones" gets the
        // number rows, and any other URI gets the single person row.
        boolean phones = uri.getPath().contains("phones");
        MatrixCursor c = new MatrixCursor(phones ? new String[] {"data1", "data2"}
                : new String[] {"_id", "display_name", "has_phone_number"});
        if (phones) {
            // There are two numbers, with data2 types 1 and 2. assertContacts expects only the
            // type-2 number as phoneNumber, not the first row.
            c.addRow(new Object[] {"010-1", 1});
            c.addRow(new Object[] {"13800000000", 2});
        } else {
            c.addRow(new Object[] {"7", "Li Lei", 1});
        }
        return c;
    }

    @Before
    public void setUp() {
        // Setting mbUrlZip to true keeps pages from being loaded from the remote https host;
        // WebScreenTest.remotePageLoadsOverHttps shows the false case.
        TKApplication.mbUrlZip = true;
        // Queries to the com.android.contacts authority are answered by the contacts method for
        // this test.
        provide("com.android.contacts", TitleBarTest::contacts);
    }

    private static View v(View root, int id) {
        return root.findViewById(id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The contacts are read on a worker thread: waits (at most 5 s) for 70008. */
    private static void assertContacts(WebView web) throws Exception {
        JSONObject sent = awaitToPage(web, 70008);
        // A count of 1 with one entry means the person was reported once, with the mobile number
        // taken from the phones query.
        assertEquals(1, sent.getInt("count"));
        JSONObject person = sent.getJSONArray("contacts").getJSONObject(0);
        assertEquals("Li Lei", person.getString("name"));
        assertEquals("13800000000", person.getString("phoneNumber"));
    }

    @Test
    public void tabBackWalksTitlesThenAsksToExit() throws Exception {
        MainActivity main = startMain();
        WebView web = tab(main, 0).getWebView();
        View bar = tab(main, 0).getView(), tabs = v(main.getWindow().getDecorView(), R.id.indicator);
        // The WebView now reports history, so back presses call goBack instead of leaving the
        // screen.
        shadowOf(web).setCanGoBack(true);
        // Two titles are pushed. The bar shows the latest one and hides the tab indicator while a
        // sub-page is open.
        page(web, "{\"funcNo\":70000,\"pageStyleId\":\"1\",\"title\":\"A\"}");
        page(web, "{\"funcNo\":70000,\"pageStyleId\":\"1\",\"title\":\"B\"}");
        assertEquals("B", text(bar, R.id.tv_title));
        assertEquals(View.GONE, tabs.getVisibility());

        // The back icon pops B and restores A, calling goBack once.
        v(bar, R.id.iv_back).performClick();
        idle();
        assertEquals("A", text(bar, R.id.tv_title));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(View.GONE, tabs.getVisibility());
        // This back pops A. The bar returns to the tab's own item1 title, shows the indicator
        // again, and raises the goBack count to 2.
        main.onBackPressed();
        assertEquals(main.getString(R.string.item1), text(bar, R.id.tv_title));
        assertEquals(View.VISIBLE, tabs.getVisibility());

        // No pushed titles are left, so this first back only shows the exit toast.
        main.onBackPressed();
        assertEquals(main.getString(R.string.once_more_exit), ShadowToast.getTextOfLatestToast());
        // C is pushed between the two exit presses. The back at 92 pops C, making 3 goBack calls
        // (click, 85, 92), and is not counted as the second exit press. Only the back at 96
        // finishes.
        page(web, "{\"funcNo\":70000,\"pageStyleId\":\"1\",\"title\":\"C\"}");
        main.onBackPressed();
        assertEquals(main.getString(R.string.item1), text(bar, R.id.tv_title));
        assertEquals(3, shadowOf(web).getGoBackInvocations());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void tabTitleIconsAndButtons() throws Exception {
        MainActivity main = startMain();
        WebView web = tab(main, 0).getWebView();
        View bar = tab(main, 0).getView();
        // Drains any intent queued during startup, so each loop pass reads only the intent from
        // its own click.
        nextStarted();
        // The head and head-menu icons both open UserActivity with myIndex. The message icon opens
        // MessageActivity with noticeIndex.
        for (int id : new int[] {R.id.iv_head, R.id.iv_head_menu, R.id.iv_message}) {
            v(bar, id).performClick();
            idle();
            Intent started = nextStarted();
            assertEquals((id == R.id.iv_message ? MessageActivity.class : UserActivity.class).getName(),
                    started.getComponent().getClassName());
            assertEquals(id == R.id.iv_message ? "www/m/dycyhome/noticeIndex.html" : "www/m/dycyhome/myIndex.html",
                    started.getStringExtra("url"));
        }
        // Style 3 shows a save button, and clicking it sends 70009 with the current title.
        page(web, "{\"funcNo\":70000,\"pageStyleId\":\"3\",\"title\":\"Edit\"}");
        assertEquals(main.getString(R.string.save), text(bar, R.id.button_text));
        v(bar, R.id.button_text).performClick();
        idle();
        assertEquals(70009, lastToPage(web).getInt("funcNo"));
        assertEquals("Edit", lastToPage(web).getString("title"));
        // The style 5 button sends 70020. The style 4 button starts the contact read.
        page(web, "{\"funcNo\":70000,\"pageStyleId\":\"5\",\"title\":\"E\"}");
        v(bar, R.id.button_text).performClick();
        idle();
        assertEquals(70020, lastToPage(web).getInt("funcNo"));
        page(web, "{\"funcNo\":70000,\"pageStyleId\":\"4\",\"title\":\"E\"}");
        v(bar, R.id.button_text).performClick();
        // No idle here: assertContacts itself waits for the worker thread's reply.
        assertContacts(web);
    }

    @Test
    public void webScreenStyles() {
        String[] expected = {"000000", "100000T", "110000T", "101100T", "110001T保存", "110001T添加联系人",
                "110001T全选", "110001T我的活动", "110001TR", "110010T", "110001T筛选"};
        int[] ids = {R.id.rl_title, R.id.iv_back, R.id.iv_head, R.id.iv_message, R.id.shareImg, R.id.button_text};
        // Styles -1 to 9 are 11 cases, and expected[style + 1] maps style -1 to the first entry,
        // "000000", where the bar is hidden.
        for (int style = -1; style <= 9; style++) {
            DycyBaseWebActivity a = start(DycyBaseWebActivity.class, new Intent().putExtra("pageStyleId", "" + style)
                    .putExtra("url", "/m/s.html").putExtra("title", "T").putExtra("rightName", "R"));
            View root = a.getWindow().getDecorView();
            StringBuilder shown = new StringBuilder();
            for (int id : ids) shown.append(v(root, id).getVisibility() == View.VISIBLE ? '1' : '0');
            // charAt(0) is the rl_title flag and charAt(5) is the button_text flag, so text is
            // read only from views that are shown.
            if (shown.charAt(0) == '1') shown.append(text(root, R.id.tv_title));
            if (shown.charAt(5) == '1') shown.append(text(root, R.id.button_text));
            assertEquals("style " + style, expected[style + 1], shown.toString());
        }
    }

    @Test
    public void webScreenButtonsSendTheirMessages() throws Exception {
        DycyBaseWebActivity a = start(DycyBaseWebActivity.class, new Intent().putExtra("pageStyleId", "0")
                .putExtra("url", "/m/s.html").putExtra("rightFunctionNo", "80100"));
        WebView web = a.fragment.getWebView();
        View root = a.getWindow().getDecorView(), button = v(root, R.id.button_text);
        // Each pair is a page style and the funcNo its right control sends. Styles 7 and 8 send
        // the intent's rightFunctionNo 80100, and style 8 uses shareImg instead of button_text.
        String[][] cases = {{"3", "70009"}, {"5", "70020"}, {"8", "80100"}, {"6", "70049"}, {"7", "80100"}};
        for (String[] c : cases) {
            page(web, "{\"funcNo\":70000,\"pageStyleId\":\"" + c[0] + "\",\"title\":\"T\"}");
            v(root, c[0].equals("8") ? R.id.shareImg : R.id.button_text).performClick();
            idle();
            JSONObject sent = lastToPage(web);
            assertEquals(c[0], Integer.parseInt(c[1]), sent.getInt("funcNo"));
            // Only style 3 includes the title. optString reads the missing field as "" for the
            // rest.
            assertEquals(c[0].equals("3") ? "T" : "", sent.optString("title"));
        }

        // The style 9 button opens a popup. Choosing income sends 70060 with type "1" and puts the
        // income text on the button.
        page(web, "{\"funcNo\":70000,\"pageStyleId\":\"9\",\"title\":\"T\"}");
        button.performClick();
        idle();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.income).performClick();
        assertEquals(70060, lastToPage(web).getInt("funcNo"));
        assertEquals("1", lastToPage(web).getString("type"));
        assertEquals(a.getString(R.string.income), text(root, R.id.button_text));

        // button was found once at the start and is still the live view after restyling.
        page(web, "{\"funcNo\":70000,\"pageStyleId\":\"4\",\"title\":\"T\"}");
        button.performClick();
        assertContacts(web);
    }

    @Test
    public void screensStartedWithoutUrlOrStyleOpenTheirOwnPage() {
        Class<?>[] screens = {UserActivity.class, MessageActivity.class, LoginActivity.class};
        // Each screen pairs with its own static url. With an empty intent it must load that page,
        // checked by the end of the last loaded URL.
        String[] pages = {UserActivity.url, MessageActivity.url, LoginActivity.url};
        for (int i = 0; i < screens.length; i++) {
            BaseWebActivity a = start((Class<? extends BaseWebActivity>) screens[i], new Intent());
            assertTrue(shadowOf(a.getWebView()).getLastLoadedUrl().endsWith("/" + pages[i]));
        }
    }

    @Test
    public void userAndMessageScreensTitleOpenAndClose() throws Exception {
        for (Class<? extends BaseWebActivity> cls : new Class[] {UserActivity.class, MessageActivity.class}) {
            BaseWebActivity a = start(cls, new Intent().putExtra("url", "www/m/p.html"));
            View root = a.getWindow().getDecorView();
            // rootTitle is whatever the screen shows before any 70000 message. Back must restore
            // it without finishing the screen.
            String rootTitle = text(root, R.id.tv_title);
            page(a.getWebView(), "{\"funcNo\":70000,\"pageStyleId\":\"0\",\"title\":\"Sub\"}");
            assertEquals("Sub", text(root, R.id.tv_title));
            a.onBackPressed();
            assertEquals(rootTitle, text(root, R.id.tv_title));
            assertFalse(a.isFinishing());

            nextStarted();
            // 70040 starts a DycyBaseWebActivity with the url and title taken from the message.
            page(a.getWebView(), "{\"funcNo\":70040,\"pageStyleId\":\"1\",\"title\":\"N\",\"url\":\"/m/n.html\"}");
            Intent started = nextStarted();
            assertEquals(DycyBaseWebActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("/m/n.html", started.getStringExtra("url"));
            assertEquals("N", started.getStringExtra("title"));
            // Only UserActivity is checked for the style 3 save button.
            if (cls == UserActivity.class) {
                page(a.getWebView(), "{\"funcNo\":70000,\"pageStyleId\":\"3\",\"title\":\"Edit\"}");
                assertEquals(a.getString(R.string.save), text(root, R.id.button_text));
            }
            // 50114 closes the screen.
            page(a.getWebView(), "{\"funcNo\":50114}");
            assertTrue(a.isFinishing());
        }
    }
}
