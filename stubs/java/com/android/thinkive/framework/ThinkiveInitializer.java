// Stand-in for the thinkive H5 framework library, which no registry serves: start-up: copies the shipped H5 package (assets/www.zip) to <filesDir>/www.
package com.android.thinkive.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.android.thinkive.framework.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ThinkiveInitializer {
    private static final ThinkiveInitializer sInstance = new ThinkiveInitializer();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static ThinkiveInitializer getInstance() {
        return sInstance;
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * With no assets/www.zip the H5 state is finished at once. Otherwise its entries are unzipped into
     * <filesDir>/www on a worker thread; then the state is finished and
     * "com.thinkive.android.h5.unzip.complete" is broadcast, on the main thread.
     */
    public void initialize(final Context context) {
        final InputStream zip;
        try {
            zip = context.getAssets().open("www.zip");
        } catch (IOException e) {
            WebViewManager.getInstance().setH5UnZipState(WebViewManager.unZipState.STATUS_FINISHED);
            return;
        }
        WebViewManager.getInstance().setH5UnZipState(WebViewManager.unZipState.STATUS_UNZIPPING);
        new Thread() {
            public void run() {
                try {
                    unzip(zip, new File(context.getFilesDir(), "www"));
                } catch (IOException e) {
                    Log.e("www.zip: " + e);
                }
                mHandler.post(new Runnable() {
                    public void run() {
                        WebViewManager.getInstance().setH5UnZipState(WebViewManager.unZipState.STATUS_FINISHED);
                        context.sendBroadcast(new Intent("com.thinkive.android.h5.unzip.complete"));
                    }
                });
            }
        }.start();
    }

    private static void unzip(InputStream zip, File folder) throws IOException {
        ZipInputStream in = new ZipInputStream(zip);
        byte[] buffer = new byte[8192];
        for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
            File file = new File(folder, entry.getName());
            if (entry.isDirectory()) {
                file.mkdirs();
                continue;
            }
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            out.close();
        }
        in.close();
    }
}
