// Stand-in for the thinkive H5 framework library, which no registry serves: requests to the back end, whose addresses come by name from assets/server.properties.
package com.android.thinkive.framework.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.thinkive.framework.CoreApplication;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Properties;

public class NetWorkService {
    private static final NetWorkService sInstance = new NetWorkService();

    public static NetWorkService getInstance() {
        return sInstance;
    }

    /** Posts the bean's params as a form to its named address; answers a JSONObject or the exception. */
    public void request(final RequestBean bean, final ResponseListener<?> listener) {
        new Thread() {
            public void run() {
                Object answer;
                try {
                    StringBuilder form = new StringBuilder();
                    for (Map.Entry<String, String> e : bean.getParam().entrySet()) {
                        form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                                .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
                    }
                    answer = fetch(getUrl(CoreApplication.getInstance(), bean.getUrlName()),
                            "application/x-www-form-urlencoded", form.toString().getBytes("UTF-8"), 15000);
                } catch (Exception e) {
                    answer = e;
                }
                answer(listener, answer);
            }
        }.start();
    }

    /** The address named name in assets/server.properties. */
    public static String getUrl(Context context, String name) throws Exception {
        Properties properties = new Properties();
        InputStream in = context.getAssets().open("server.properties");
        try {
            properties.load(in);
        } finally {
            in.close();
        }
        return properties.getProperty(name);
    }

    /** Sends body (a GET when null) to url and parses the JSON answer; call it off the main thread. */
    public static JSONObject fetch(String url, String type, byte[] body, int timeoutMs) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", type);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
        }
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            text.write(buffer, 0, n);
        }
        in.close();
        connection.disconnect();
        return new JSONObject(text.toString("UTF-8"));
    }

    /** Hands answer (an Exception is an error) to listener on the main thread. */
    @SuppressWarnings("unchecked")
    public static void answer(final ResponseListener<?> listener, final Object answer) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (answer instanceof Exception) {
                    listener.onErrorResponse((Exception) answer);
                } else {
                    ((ResponseListener<Object>) listener).onResponse(answer);
                }
            }
        });
    }
}
