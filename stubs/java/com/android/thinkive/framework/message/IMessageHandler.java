// Stand-in for the thinkive H5 framework library, which no registry serves: handles one message and returns the reply for the page (null: no reply).
package com.android.thinkive.framework.message;

import android.content.Context;

public interface IMessageHandler {
    String handlerMessage(Context context, AppMessage appMessage);
}
