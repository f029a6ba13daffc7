/*
 * Application subclass that runs the framework initializer when the process starts and holds
 * static flags shared across pages. These statics live only as long as the process, so a recreated
 * process starts again from the initial values below.
 */
package com.android.fcsc.s;

import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.ThinkiveInitializer;
import com.android.thinkive.framework.message.AppMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用程序：保存页面间共享的状态，并初始化框架
 */
public class TKApplication extends CoreApplication {

	/** 页面间共享的标志和数据 */
	public static Map<String, Object> hashMapValue = new HashMap<String, Object>();

	static {
		// The entries are seeded with false so that readers can unbox them without a null check.
		hashMapValue.put("bWebViewChange", false);
		hashMapValue.put("bUserHeadChange", false);
		hashMapValue.put("bHomeHeadChange", false);
	}

	/** true: 加载 H5 包里的相对地址 www/...；false: 加载网络地址 */
	public static boolean mbUrlZip = true;

	/** 启动页广告被点击 */
	public static boolean advertClicked;

	/** 被点击的广告消息 */
	public static AppMessage appMessage;

	public static boolean bDycyCommunityReload;

	private static boolean mbExitApp;

	public static boolean isMbExitApp() {
		return mbExitApp;
	}

	public static void setMbExitApp(boolean exitApp) {
		mbExitApp = exitApp;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		ThinkiveInitializer.getInstance().initialize(this);
	}
}
