// Stand-in for the thinkive H5 framework library, which no registry serves: the protocol of a request.
package com.android.thinkive.framework.network;

public enum ProtocolType { HTTP }
