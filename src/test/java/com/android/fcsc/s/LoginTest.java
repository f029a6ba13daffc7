/*
 * Drives LoginActivity's web page with JSON messages and checks what follows: the error_no of each
 * reply, the bytes written to head.jpg, the next screen started and which activities finish.
 * GuideActivity.instance and the messageCount entry are static, so they live across tests, and
 * setUp clears both before each test. openLogin must run before any page call, because it fills
 * the login and web fields that the tests read.
 */
package com.android.fcsc.s;

import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;

import com.android.fcsc.s.activity.GuideActivity;
import com.android.fcsc.s.activity.LoginActivity;
import com.android.fcsc.s.activity.LoginActivity2;
import com.android.fcsc.s.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static com.android.fcsc.s.AppTestSupport.await;
import static com.android.fcsc.s.AppTestSupport.idleFor;
import static com.android.fcsc.s.AppTestSupport.nextStarted;
import static com.android.fcsc.s.AppTestSupport.page;
import static com.android.fcsc.s.AppTestSupport.start;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The login page's messages. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Null until openLogin runs.
     */
    private LoginActivity login;
    private WebView web;

    @Before
    public void setUp() {
        // Keeps a guide from an earlier test out of this one, so
        // loginDoneWithoutGuideStillOpensMain really runs with no guide.
        GuideActivity.instance = null;
        TKApplication.hashMapValue.remove("messageCount");
    }

    private void openLogin() {
        login = start(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("pageStyleId", "1").putExtra("title", "登录").putExtra("url", LoginActivity.url));
        web = login.getWebView();
    }

    /**
     * The tests treat 1 as success; getInt throws when error_no is absent, and that fails the
     * test.
     */
    private static int code(String reply) throws Exception {
        return new JSONObject(reply).getInt("error_no");
    }

    @Test
    public void loginDoneStoresHeadOpensMainAndClosesGuide() throws Exception {
        GuideActivity guide = start(GuideActivity.class, new Intent());
        openLogin();
        // Seven bytes that open with 0xFF 0xD8 and close with 0xFF 0xD9; they only need to reach
        // head.jpg unchanged after the Base64 round trip.
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        String reply = page(web, "{\"funcNo\":70002,\"base64img\":\""
                + Base64.encodeToString(jpeg, Base64.NO_WRAP) + "\"}");
        assertEquals(1, code(reply));

        File head = new File(DycyUtil.getSDCardPrivateCacheDir(login), "head.jpg");
        // The file is polled rather than read at once, so the test does not assume it is complete
        // when the reply comes back; it waits for at least 7 bytes.
        await(() -> head.length() >= jpeg.length);
        assertArrayEquals(jpeg, Files.readAllBytes(head.toPath()));
        idleFor(10);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());
        // The guide started at the top is finished too, not only the login screen.
        assertTrue(guide.isFinishing());
    }

    @Test
    public void loginDoneWithoutGuideStillOpensMain() throws Exception {
        openLogin();
        // An empty base64img still gets 1, and with no guide started only the login screen has to
        // finish.
        assertEquals(1, code(page(web, "{\"funcNo\":70002,\"base64img\":\"\"}")));
        idleFor(10);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void unreadCountLinkAndClose() throws Exception {
        openLogin();
        // The count is kept as the string "3" in the shared hashMapValue map, the entry that setUp
        // removes.
        assertEquals(1, code(page(web, "{\"funcNo\":70017,\"messageCount\":\"3\"}")));
        assertEquals("3", TKApplication.hashMapValue.get("messageCount"));

        // 70040 from the login page opens LoginActivity2 and passes url, title and pageStyleId
        // through as extras.
        assertEquals(1, code(page(web, "{\"funcNo\":70040,\"pageStyleId\":\"1\",\"title\":\"Sign up\","
                + "\"url\":\"/m/dycylogin/register.html\"}")));
        Intent next = nextStarted();
        assertEquals(LoginActivity2.class.getName(), next.getComponent().getClassName());
        assertEquals("/m/dycylogin/register.html", next.getStringExtra("url"));
        assertEquals("Sign up", next.getStringExtra("title"));
        assertEquals("1", next.getStringExtra("pageStyleId"));

        // 50114 closes the login screen.
        assertEquals(1, code(page(web, "{\"funcNo\":50114}")));
        assertTrue(login.isFinishing());
    }
}
