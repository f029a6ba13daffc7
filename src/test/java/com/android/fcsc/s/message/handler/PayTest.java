/*
 * Tests the pay message 90002 and the 90004 browser message. The page posts 90002, the app starts
 * WXPayEntryActivity, and the result reaches the page when the calling screen resumes. It arrives
 * as 90003 on the cart tab and as 90007 on a web page. reset removes the WECHATPAY and 90002
 * entries from IConstant.h5Args before each test, so one test's pending pay cannot reach another.
 */
package com.android.fcsc.s.message.handler;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.android.fcsc.s.IConstant;
import com.android.fcsc.s.activity.DycyBaseWebActivity;
import com.android.fcsc.s.activity.MainActivity;
import com.android.fcsc.s.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.android.fcsc.s.AppTestSupport.*;
import static org.junit.Assert.*;

/** WeChat pay 90002, its result (90003 on the cart tab, 90007 on a web page) and 90004. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * PAY ends just after the buytype key. Each test appends a quoted value and the closing brace:
     * "2" from the cart tab, "1" from a web page.
     */
    private static final String PAY = "{\"funcNo\":90002,\"appid\":\"wx1\",\"partnerid\":\"p1\",\"prepayid\":\"pp1\","
            + "\"noncestr\":\"n1\",\"timestamp\":\"1\",\"package\":\"Sign=WXPay\",\"sign\":\"s1\",\"buytype\":";

    @Before
    public void reset() {
        IConstant.h5Args.remove("WECHATPAY");
        IConstant.h5Args.remove("90002");
    }

    @Test
    public void cancelledPayReachesCartTab() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // Makes the cart tab, item 3, current before its WebView sends the pay.
        c.get().mViewpager.setCurrentItem(3);
        idle();
        WebView cart = tab(c.get(), 3).getWebView();

        assertEquals(1, new JSONObject(page(cart, PAY + "\"2\"}")).getInt("error_no"));
        Intent sent = nextStarted();
        assertEquals(WXPayEntryActivity.class.getName(), sent.getComponent().getClassName());
        // This intent carries no result code. Resuming MainActivity then delivers 90003 with
        // payResult -2.
        start(WXPayEntryActivity.class, sent);
        c.pause().resume();
        idle();
        JSONObject toPage = lastToPage(cart);
        assertEquals(90003, toPage.getInt("funcNo"));
        assertEquals(-2, toPage.getInt("payResult"));
    }

    @Test
    public void paidResultOnWebPageSends90007() throws Exception {
        Intent in = new Intent().putExtra("url", "/m/order.html").putExtra("pageStyleId", "0");
        ActivityController<DycyBaseWebActivity> c = Robolectric.buildActivity(DycyBaseWebActivity.class, in).setup();
        idle();
        WebView web = c.get().fragment.getWebView();
        page(web, PAY + "\"1\"}");
        start(WXPayEntryActivity.class, nextStarted());
        c.pause().resume();
        idle();
        JSONObject toPage = lastToPage(web);
        // The pay run without a result code must not produce 90007. lastToPage may be null if
        // nothing was sent.
        assertTrue(toPage == null || toPage.getInt("funcNo") != 90007);

        // A paid result, which only a test may make.
        start(WXPayEntryActivity.class, new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
                .putExtra(WXAPIFactory.ERR_CODE, 0));
        // Resuming after a run with ERR_CODE 0 delivers 90007 to the web page.
        c.pause().resume();
        idle();
        assertEquals(90007, lastToPage(web).getInt("funcNo"));
    }

    @Test
    public void browserOpensUrl() {
        WebView web = tab(startMain(), 0).getWebView();
        // 90004 starts ACTION_VIEW with the message's url as data.
        page(web, "{\"funcNo\":90004,\"url\":\"http://127.0.0.1/help\"}");
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://127.0.0.1/help"), view.getData());
    }
}
