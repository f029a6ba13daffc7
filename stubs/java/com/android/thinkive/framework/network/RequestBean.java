// Stand-in for the thinkive H5 framework library, which no registry serves: one request: the address name (in assets/server.properties) and the form parameters.
package com.android.thinkive.framework.network;

import java.util.HashMap;

public class RequestBean {
    private ProtocolType mProtocolType;
    private String mUrlName;
    private HashMap<String, String> mParam = new HashMap<String, String>();

    public void setProtocolType(ProtocolType protocolType) {
        mProtocolType = protocolType;
    }

    public String getUrlName() {
        return mUrlName;
    }

    public void setUrlName(String urlName) {
        mUrlName = urlName;
    }

    public HashMap<String, String> getParam() {
        return mParam;
    }

    public void setParam(HashMap<String, String> param) {
        mParam = param;
    }
}
