// Stand-in for the thinkive H5 framework library, which no registry serves: the layout that holds a framework web view.
package com.android.thinkive.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BaseWebViewLinearlayout extends LinearLayout {
    public BaseWebViewLinearlayout(Context context) {
        super(context);
    }

    public BaseWebViewLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
