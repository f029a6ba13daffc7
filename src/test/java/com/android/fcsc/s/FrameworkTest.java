/*
 * Checks that a contact pick requested by a page (50222) is started from the activity hosting that
 * page, and that the picked contact returns as 50223 only to that page. A fake contacts provider
 * answers both the contact lookup and the phone-number query. pickContact drives one full round
 * trip, and the test runs it once for a MainActivity tab and again for a standalone
 * DycyBaseWebActivity.
 */
package com.android.fcsc.s;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.webkit.WebView;

import com.android.fcsc.s.activity.DycyBaseWebActivity;
import com.android.fcsc.s.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static com.android.fcsc.s.AppTestSupport.idle;
import static com.android.fcsc.s.AppTestSupport.lastToPage;
import static com.android.fcsc.s.AppTestSupport.page;
import static com.android.fcsc.s.AppTestSupport.start;
import static com.android.fcsc.s.AppTestSupport.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** The bridge routes a page's 50222 to the screen that hosts it, and the picked contact back to that page. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    private MainActivity main;
    /**
     * home and goods are the web views of tabs 0 and 1: goods asks for the contact, and home must
     * not receive the answer.
     */
    private WebView home;
    private WebView goods;

    /** The device's contacts: contact 7 "Li Lei" with two numbers. */
    private static Cursor contacts(Uri uri, String[] projection, String selection) {
        // Phone queries get a cursor with only a NUMBER column, which is filled only when the
        // selection names contact 7. Any other URI is the contact itself, and its id is the URI's
        // last path segment.
        if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
            MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            if ((ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=7").equals(selection)) {
                phones.addRow(new Object[]{"13800000001"});
                phones.addRow(new Object[]{"13800000002"});
            }
            return phones;
        }
        MatrixCursor contact = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME});
        contact.addRow(new Object[]{uri.getLastPathSegment(), "Li Lei"});
        return contact;
    }

    @Before
    public void setUp() {
        // TKApplication fields are static and outlive a single test, so each test sets them before
        // MainActivity starts.
        TKApplication.mbUrlZip = true;
        TKApplication.advertClicked = false;
        main = AppTestSupport.startMain();
        home = tab(main, 0).getWebView();
        goods = tab(main, 1).getWebView();
    }

    private static int funcNo(WebView webView) throws Exception {
        JSONObject sent = lastToPage(webView);
        // Returns 0 when nothing has been sent to the page yet, so the assertNotEquals below also
        // passes in that case.
        return sent == null ? 0 : sent.getInt("funcNo");
    }

    /** The page sends 50222 (reply 1); the contact picked for request 4096 returns to that page as 50223. */
    private static void pickContact(Activity host, WebView web) throws Exception {
        String reply = page(web, "{\"funcNo\":50222,\"moduleName\":\"allGoods\"}");

        assertEquals(1, new JSONObject(reply).getInt("error_no"));
        // The request must surface as an activity started for result from host itself, not from
        // any other activity.
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(4096, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picked URI ends in 7, so contacts() returns "Li Lei" with two numbers; the page
        // receives the second one, 13800000002.
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        idle();
        JSONObject sent = lastToPage(web);
        assertEquals(50223, sent.getInt("funcNo"));
        assertEquals("Li Lei", sent.getString("name"));
        assertEquals("13800000002", sent.getString("phone"));
    }

    /** A tab page's 50222 reaches MainActivity, a web screen's its DycyBaseWebActivity; each gets its contact. */
    @Test
    public void pickedContactReturnsToAskingPageAs50223() throws Exception {
        // Installed before either pick, so both hosts read the same fake contacts.
        AppTestSupport.provide(ContactsContract.AUTHORITY, FrameworkTest::contacts);

        pickContact(main, goods);
        // The home tab lives in the same MainActivity, so this shows the answer is routed by page
        // rather than by activity.
        assertNotEquals(50223, funcNo(home));

        // A second kind of host: the WebView of its fragment sends the same 50222.
        DycyBaseWebActivity screen = start(DycyBaseWebActivity.class,
                new Intent().putExtra("pageStyleId", "1").putExtra("url", "/m/p.html"));
        pickContact(screen, screen.fragment.getWebView());
    }
}
