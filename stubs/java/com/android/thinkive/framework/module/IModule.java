// Stand-in for the thinkive H5 framework library, which no registry serves: a named receiver of messages.
package com.android.thinkive.framework.module;

import com.android.thinkive.framework.message.AppMessage;

public interface IModule {
    String onMessageReceive(AppMessage appMessage);
}
