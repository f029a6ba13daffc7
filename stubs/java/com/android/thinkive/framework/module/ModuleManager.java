// Stand-in for the thinkive H5 framework library, which no registry serves: the registry of modules by name.
package com.android.thinkive.framework.module;

import com.android.thinkive.framework.message.AppMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ModuleManager {
    private static final ModuleManager sInstance = new ModuleManager();
    private final LinkedHashMap<String, IModule> mModules = new LinkedHashMap<String, IModule>();

    public static ModuleManager getInstance() {
        return sInstance;
    }

    public void registerModule(IModule module, String name) {
        mModules.put(name, module);
    }

    public void removeModule(String name) {
        mModules.remove(name);
    }

    public IModule getModule(String name) {
        return mModules.get(name);
    }

    /** To the web module named by the message's source module when there is one, else to every web module. */
    public void sendMessageByWebModule(AppMessage appMessage) {
        IModule named = mModules.get(appMessage.getSourceModule());
        if (named instanceof IWebModule) {
            ((IWebModule) named).sendMessageByWebModule(appMessage);
            return;
        }
        for (IModule module : new ArrayList<IModule>(mModules.values())) {
            if (module instanceof IWebModule) {
                ((IWebModule) module).sendMessageByWebModule(appMessage);
            }
        }
    }
}
