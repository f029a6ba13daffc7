package com.tencent.mm.sdk.modelbase;

/** Stand-in for the WeChat SDK's response base class: errCode 0 paid, -1 failed, -2 cancelled. */
public abstract class BaseResp {

    public int errCode;
}
