package cn.sharesdk.tencent.weibo;

/** Stand-in for ShareSDK's TencentWeibo platform (plain stand-in): its name for ShareSDK.getPlatform. */
public class TencentWeibo {

    public static final String NAME = "TencentWeibo";
}
