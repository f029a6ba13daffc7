/*
 * Checks two features that web pages call from MainActivity tabs and from DycyBaseWebActivity. A
 * 50252 request shows a cascading picker popup, and confirming it sends the page a 50253 message
 * with the chosen values joined by "|". A 50270 request opens a QR code screen. A 50271 request
 * opens a scanner whose text comes back to the page as 50272. pick sends the request, checks the
 * popup, clicks its first child to confirm, and returns the last message sent to the page. The QR
 * test fills in CaptureActivity's form by hand and hands its result to MainActivity with
 * receiveResult.
 */
package com.android.fcsc.s;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.android.fcsc.s.activity.DycyBaseWebActivity;
import com.android.fcsc.s.activity.MainActivity;
import com.android.thinkive.codescan.CaptureActivity;
import com.android.thinkive.codescan.QRCodeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static com.android.fcsc.s.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** 50252 picker -> 50253; 50270 QR code, 50271 scan -> 50272. */
@RunWith(RobolectricTestRunner.class)
public class PickerQrTest {

    /**
     * Three levels a, b and c with one entry each, so every column can only hold one item: three
     * columns give A|B|C and one column gives A.
     */
    private static final String DATA = "[{\"label\":\"a\",\"value\":\"A\",\"children\":[{\"label\":\"b\",\"value\":\"B\","
            + "\"children\":[{\"label\":\"c\",\"value\":\"C\"}]}]}]";

    /** The page asks for the picker; the user confirms; returns what the page got back. */
    private static JSONObject pick(WebView web, int column, String selector) throws Exception {
        return pick(web, column, selector, DATA);
    }

    private static JSONObject pick(WebView web, int column, String selector, String data) throws Exception {
        String reply = page(web, "{\"funcNo\":50252,\"column\":" + column + ",\"selector\":\"" + selector
                + "\",\"data\":" + JSONObject.quote(data) + "}");
        assertEquals(1, new JSONObject(reply).getInt("error_no"));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup root = (ViewGroup) popup.getContentView();
        // the pickers row: column 2 shows only with more than one column
        assertEquals(column > 1, ((ViewGroup) root.getChildAt(1)).getChildAt(1).isShown());
        // The first child of the popup's root acts as confirm here. The idle lets the dismissal
        // and the reply run before isShowing is checked.
        root.getChildAt(0).performClick();
        idle();
        assertFalse(popup.isShowing());
        return lastToPage(web);
    }

    @Test
    public void picker50252AnswersWith50253FromTabAndWebPage() throws Exception {
        MainActivity main = startMain();
        // From tab 0 with three columns, the value holds one value per column joined by "|".
        JSONObject sent = pick(tab(main, 0).getWebView(), 3, "s3");
        assertEquals(50253, sent.getInt("funcNo"));
        assertEquals("A|B|C", sent.getString("value"));
        assertEquals("s3", sent.getString("selector"));

        Intent intent = new Intent().putExtra("pageStyleId", "1").putExtra("url", "/m/x.html").putExtra("title", "t");
        DycyBaseWebActivity web = start(DycyBaseWebActivity.class, intent);
        // The same request from a DycyBaseWebActivity page with one column gives only the
        // top-level value.
        sent = pick(web.fragment.getWebView(), 1, "s1");
        assertEquals(50253, sent.getInt("funcNo"));
        assertEquals("A", sent.getString("value"));
        assertEquals("s1", sent.getString("selector"));
    }

    @Test
    public void pickerEntryWithoutChildrenKeepsRowsInLine() throws Exception {
        WebView web = tab(startMain(), 0).getWebView();
        // The first top-level entry has no children, so with two columns the second column is
        // empty and the joined value is X followed by an empty part.
        String data = "[{\"label\":\"x\",\"value\":\"X\"},{\"label\":\"y\",\"value\":\"Y\","
                + "\"children\":[{\"label\":\"z\",\"value\":\"Z\"}]}]";
        assertEquals("X|", pick(web, 2, "s2", data).getString("value"));
    }

    @Test
    public void qrCode50270ShowsTheCodeAndScan50271Answers50272() throws Exception {
        MainActivity main = startMain();
        WebView web = tab(main, 0).getWebView();
        // An empty content is refused with -5027001, and no screen is started.
        assertEquals(-5027001, new JSONObject(page(web, "{\"funcNo\":50270,\"title\":\"t\",\"content\":\"\"}"))
                .getInt("error_no"));
        assertNull(nextStarted());

        assertEquals(1, new JSONObject(page(web, "{\"funcNo\":50270,\"title\":\"my code\",\"content\":\"hello\"}"))
                .getInt("error_no"));
        Intent qr = nextStarted();
        assertEquals(QRCodeActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals("hello", qr.getStringExtra("content"));
        // The QR screen's root is the first child of its content view; child 1 is an ImageView
        // whose drawable must hold a bitmap.
        ViewGroup root = (ViewGroup) ((ViewGroup) start(QRCodeActivity.class, qr).findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(((BitmapDrawable) ((ImageView) root.getChildAt(1)).getDrawable()).getBitmap());

        // 50271 starts CaptureActivity for a result from main.
        page(web, "{\"funcNo\":50271,\"moduleName\":\"home\"}");
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        CaptureActivity capture = start(CaptureActivity.class, scan.intent);
        ViewGroup form = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText("code-123");
        // Child 0 of the scanner's form takes the text and child 1 confirms it; the click sets
        // RESULT_OK with a result intent.
        form.getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // Hands the capture's result intent back to main as the answer to the scan request.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        idle();
        JSONObject sent = lastToPage(web);
        assertEquals(50272, sent.getInt("funcNo"));
        assertEquals("code-123", sent.getString("content"));
        // Only tab 0, the page that asked, gets 50272; tab 1 got either nothing or some other
        // message.
        JSONObject other = lastToPage(tab(main, 1).getWebView());
        assertTrue(other == null || other.getInt("funcNo") != 50272);
    }
}
