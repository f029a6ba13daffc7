// Stand-in for the thinkive H5 framework library, which no registry serves: the modal wait dialog.
package com.android.thinkive.framework.compatible;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogFrame {
    private final Context mContext;
    private ProgressDialog mDialog;

    public DialogFrame(Context context) {
        mContext = context;
    }

    public void waitDialog(String title, String message, boolean cancelable) {
        mDialog = ProgressDialog.show(mContext, title, message, true, cancelable);
    }

    public void unWaitDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
