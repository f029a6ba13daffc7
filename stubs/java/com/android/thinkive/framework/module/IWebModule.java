// Stand-in for the thinkive H5 framework library, which no registry serves: a module that hands messages on to its page.
package com.android.thinkive.framework.module;

import com.android.thinkive.framework.message.AppMessage;

public interface IWebModule extends IModule {
    void sendMessageByWebModule(AppMessage appMessage);
}
