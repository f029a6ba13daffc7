// Stand-in for the thinkive H5 framework library, which no registry serves: the app upgrade check: offers the download when the back end names a newer version.
package com.android.thinkive.framework.upgrade;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.android.thinkive.framework.network.NetWorkService;
import com.android.thinkive.framework.network.ResponseListener;
import com.android.thinkive.framework.util.AppUtil;
import com.android.thinkive.framework.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpgradeManager {
    private final Context mContext;

    private UpgradeManager(Context context) {
        mContext = context;
    }

    public static UpgradeManager getInstance(Context context) {
        return new UpgradeManager(context);
    }

    /** GETs the address named urlName: {"results":[{"version":..., "url": download address}]}. */
    public void checkUpgradeInfo(final String urlName) {
        final ResponseListener<JSONObject> listener = new ResponseListener<JSONObject>() {
            public void onResponse(JSONObject data) {
                JSONArray results = data.optJSONArray("results");
                JSONObject info = results == null ? null : results.optJSONObject(0);
                if (info != null && isNewer(info.optString("version"), AppUtil.getVersionName(mContext))) {
                    showDialog(info.optString("version"), info.optString("url"));
                }
            }

            public void onErrorResponse(Exception exception) {
                Log.e("upgrade: " + exception);
            }
        };
        new Thread() {
            public void run() {
                Object answer;
                try {
                    answer = NetWorkService.fetch(NetWorkService.getUrl(mContext, urlName), null, null, 15000);
                } catch (Exception e) {
                    answer = e;
                }
                NetWorkService.answer(listener, answer);
            }
        }.start();
    }

    private void showDialog(String version, final String url) {
        new AlertDialog.Builder(mContext)
                .setTitle("版本更新")
                .setMessage("发现新版本 v" + version)
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /** Compares dotted versions number by number. */
    private static boolean isNewer(String version, String current) {
        String[] a = version.split("\\."), b = (current == null ? "" : current).split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? number(a[i]) : 0, y = i < b.length ? number(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    private static long number(String part) {
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
