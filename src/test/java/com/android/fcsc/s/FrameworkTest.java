package com.android.fcsc.s;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.webkit.WebView;

import com.android.fcsc.s.activity.MainActivity;
import com.android.fcsc.s.fragment.DycyBaseWebFragment;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.MessageManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static com.android.fcsc.s.AppTestSupport.idle;
import static com.android.fcsc.s.AppTestSupport.lastToPage;
import static com.android.fcsc.s.AppTestSupport.page;
import static com.android.fcsc.s.AppTestSupport.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** The bridge and message routing of the framework stand-in as MainActivity and its tabs use them. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

    private MainActivity main;
    private WebView home;
    private WebView goods;

    /** The device's contacts: contact 7 "Li Lei" with two numbers. */
    private static Cursor contacts(Uri uri, String[] projection, String selection) {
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
        TKApplication.mbUrlZip = true;
        TKApplication.advertis = false;
        main = AppTestSupport.startMain();
        home = tab(main, 0).getWebView();
        goods = tab(main, 1).getWebView();
    }

    private static int funcNo(WebView webView) throws Exception {
        JSONObject sent = lastToPage(webView);
        return sent == null ? 0 : sent.getInt("funcNo");
    }

    /** Job 16: a tab page's 50222 reaches MainActivity (reply 1); the picked contact returns to that page as 50223. */
    @Test
    public void pickedContactReturnsToAskingTabAs50223() throws Exception {
        AppTestSupport.provide(ContactsContract.AUTHORITY, FrameworkTest::contacts);

        String reply = page(goods, "{\"funcNo\":50222,\"moduleName\":\"allGoods\"}");

        assertEquals(1, new JSONObject(reply).getInt("error_no"));
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(4096, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
        idle();
        JSONObject sent = lastToPage(goods);
        assertEquals(50223, sent.getInt("funcNo"));
        assertEquals("Li Lei", sent.getString("name"));
        assertEquals("13800000002", sent.getString("phone"));
        assertNotEquals(50223, funcNo(home));
    }

    /** sendMessage: a registered target module gets the message; with none, every web module's page does. */
    @Test
    public void sendMessageRoutesToTargetElseToEveryWebModule() throws Exception {
        AppMessage toMain = new AppMessage(50222, new JSONObject());
        toMain.setTargetModule("MainActivity");
        MessageManager.getInstance(main).sendMessage(toMain);
        assertEquals(4096, shadowOf(main).getNextStartedActivityForResult().requestCode);

        MessageManager.getInstance(main).sendMessage(new AppMessage(90099, new JSONObject().put("x", 1)));
        idle();
        assertEquals(90099, funcNo(home));
        assertEquals(1, lastToPage(goods).getInt("x"));
        assertEquals(90099, funcNo(goods));
    }

    /** loadUrl opens a www path from the H5 package copy, not again while shown; reloadUrl always loads. */
    @Test
    public void loadUrlOpensPackageCopyOnceAndReloadUrlAlways() throws Exception {
        DycyBaseWebFragment fragment = tab(main, 1);
        String file = "file://" + main.getFilesDir().getPath() + "/www/m/other.html";

        fragment.loadUrl("www/m/other.html");
        assertEquals(file, shadowOf(goods).getLastLoadedUrl());
        fragment.sendMessageToH5(new AppMessage(90099, new JSONObject()));
        fragment.loadUrl("www/m/other.html");
        assertEquals(90099, funcNo(goods));
        fragment.reloadUrl("www/m/other.html");
        assertEquals(file, shadowOf(goods).getLastLoadedUrl());
    }
}
