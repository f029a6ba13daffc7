/*
 * Tests the share handlers by sending JSON requests to app WebViews with page() and checking the
 * error_no of each reply. lastToPage() reads what the app later sent to the page. Share 50231
 * answers 1 only when content is given and a WeChat package is installed. Its outcome then reaches
 * the page as a 50232 message, and a 50232 from the page shows a toast. Check 50230 is run from a
 * main-screen tab and from a DycyBaseWebActivity page, and the two report different error numbers
 * for what is missing.
 */
package com.android.fcsc.s.message.handler;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import com.android.fcsc.s.activity.DycyBaseWebActivity;
import com.android.fcsc.s.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.android.fcsc.s.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Share 50231 (to a platform; its result reaches the page as 50232) and 50230 (checks). */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Shared start of a WeChat share request (shareType 22), left open so each test appends
     * content, imgUrl and the closing brace; on its own it carries no content.
     */
    private static final String WECHAT = "{\"funcNo\":50231,\"shareType\":\"22\",\"moduleName\":\"home\",\"title\":\"T1\",\"link\":\"http://127.0.0.1/p\"";

    private static int errorNo(String reply) throws Exception {
        return new JSONObject(reply).getInt("error_no");
    }

    @Test
    public void wechatShareReportsResultToPage() throws Exception {
        // Installing a package named com.tencent.mm through the shadow package manager makes
        // WeChat look present; shareWithoutClientOrContent skips this and gets the install toast
        // instead.
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
        WebView web = tab(startMain(), 0).getWebView();

        // an https image address is shared as an address, not decoded as Base64 into a picture file
        assertEquals(1, errorNo(page(web, WECHAT + ",\"content\":\"C1\",\"imgUrl\":\"https://img.example/a.png\"}")));
        // Goes through every broadcast sent so far: none may ask the media scanner to scan a file.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            assertNotEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sent.getAction());
        }
        JSONObject result = lastToPage(web);
        assertEquals(50232, result.getInt("funcNo"));
        assertEquals("22", result.getString("shareType"));
        // The later message carries funcNo 50232, the same shareType 22 and flag "0" for this
        // completed share.
        assertEquals("0", result.getString("flag"));

        // The page sending 50232 back makes the app show its success toast.
        page(web, "{\"funcNo\":50232}");
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareWithoutClientOrContent() throws Exception {
        WebView web = tab(startMain(), 0).getWebView();
        // Missing content is reported as -5023102 even though WeChat is not installed in this
        // test.
        assertEquals(-5023102, errorNo(page(web, WECHAT + "}")));
        // With content but no WeChat package, the reply is an empty string, only a toast is shown,
        // and nothing is sent to the page.
        assertEquals("", page(web, WECHAT + ",\"content\":\"C2\"}"));
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(lastToPage(web));
    }

    @Test
    public void shareListChecksFromTabAndWebPage() throws Exception {
        MainActivity main = startMain();
        WebView tabWeb = tab(main, 0).getWebView();
        // From a tab, a 50230 request without shareTypeList gives -5023001; adding shareTypeList
        // 22 makes it answer 1.
        assertEquals(-5023001, errorNo(page(tabWeb, "{\"funcNo\":50230,\"content\":\"C\"}")));
        assertEquals(1, errorNo(page(tabWeb, "{\"funcNo\":50230,\"shareTypeList\":\"22\",\"content\":\"C\"}")));

        // The web activity is started with a relative url and pageStyleId 0, and its fragment's
        // WebView receives the requests.
        Intent in = new Intent().putExtra("url", "/m/share.html").putExtra("pageStyleId", "0");
        WebView web = start(DycyBaseWebActivity.class, in).fragment.getWebView();
        // On this page, shareTypeList without content gives -5023002, a different code from the
        // tab's missing-list case.
        assertEquals(-5023002, errorNo(page(web, "{\"funcNo\":50230,\"shareTypeList\":\"22\"}")));
        assertEquals(1, errorNo(page(web, "{\"funcNo\":50230,\"shareTypeList\":\"22\",\"content\":\"C\"}")));
    }
}
