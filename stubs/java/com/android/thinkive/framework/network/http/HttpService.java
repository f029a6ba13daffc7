// Stand-in for the thinkive H5 framework library, which no registry serves: multipart uploads (built with httpmime).
package com.android.thinkive.framework.network.http;

import com.android.thinkive.framework.network.NetWorkService;
import com.android.thinkive.framework.network.ResponseListener;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class HttpService {
    private static final HttpService sInstance = new HttpService();

    public static HttpService getInstance() {
        return sInstance;
    }

    /** Posts files and params as multipart/form-data, trying 1 + retries times; answers on the main thread. */
    public void multiPartRequest(final String url, final HashMap<String, FileBody> files,
                                 final HashMap<String, String> params, final int timeoutMs, final int retries,
                                 final ResponseListener<JSONObject> listener) {
        new Thread() {
            public void run() {
                Object answer = null;
                for (int i = 0; i <= retries; i++) {
                    try {
                        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
                        for (Map.Entry<String, FileBody> e : files.entrySet()) {
                            builder.addPart(e.getKey(), e.getValue());
                        }
                        for (Map.Entry<String, String> e : params.entrySet()) {
                            builder.addTextBody(e.getKey(), e.getValue(), ContentType.create("text/plain", "UTF-8"));
                        }
                        HttpEntity entity = builder.build();
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        entity.writeTo(body);
                        answer = NetWorkService.fetch(url, entity.getContentType().getValue(), body.toByteArray(),
                                timeoutMs);
                        break;
                    } catch (Exception e) {
                        answer = e;
                    }
                }
                NetWorkService.answer(listener, answer);
            }
        }.start();
    }
}
