/*
 * Sends funcNo 70046 from the WebView of the main screen's first tab. A non-empty uin is answered
 * with error_no 1 and starts an ACTION_VIEW intent whose data is a mqqwpa chat address with that
 * uin, for example 800012. An empty uin is answered with -1 and starts nothing.
 */
package com.android.fcsc.s.message.handler;

import android.content.Intent;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.android.fcsc.s.AppTestSupport.*;
import static org.junit.Assert.*;

/** 70046 opens an enterprise-QQ chat. */
@RunWith(RobolectricTestRunner.class)
public class QqChatTest {

    @Test
    public void pageOpensQqChatAndEmptyUinFails() throws Exception {
        WebView web = tab(startMain(), 0).getWebView();
        assertEquals(1, new JSONObject(page(web, "{\"funcNo\":70046,\"uin\":\"800012\"}")).getInt("error_no"));
        Intent chat = nextStarted();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=800012", chat.getDataString());

        assertEquals(-1, new JSONObject(page(web, "{\"funcNo\":70046,\"uin\":\"\"}")).getInt("error_no"));
        assertNull(nextStarted());
    }
}
