package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

/** Stand-in for the WeChat SDK's pay response, built by IWXAPI.handleIntent. */
public class PayResp extends BaseResp {
}
