/*
 * Handles a share request from the web page. It checks shareType and content and returns error
 * codes, turns a non-URL image string into a local file, and checks that the needed client app is
 * installed. It then posts a share call to the core application's handler. The share listener
 * reports the outcome as message 50232 to the "common" module. mContext, mSourceModule,
 * msShareType and mbHasSinaClient are overwritten on each request and read later by the listener.
 * A second request made before the first share finishes therefore changes what the first one
 * reports.
 */
package com.android.fcsc.s.message.handler;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.fcsc.s.DycyUtil;
import com.android.fcsc.s.IConstant;
import com.android.fcsc.s.LogUtil;
import com.android.thinkive.framework.CoreApplication;
import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Filename: Message50231.java 
 * @Package: com.android.fcsc.s.message.handler
 * @Description: 分享消息
 */
public class Message50231 implements IMessageHandler, IConstant
{
	
	protected final String TAG = getClass().getSimpleName();
	
	protected final boolean Debug = true;
	
	private Context mContext;
	
	private String mSourceModule;
	
	private String msShareType = "";
	
	/**
	 * True only when shareType is "1" and the matching client package is installed; reset to false
	 * on every request.
	 */
	private boolean mbHasSinaClient = false;
	
	/**
	 * Supplied by the constructor and used only by toastAppNotInstallMessage.
	 */
	private Handler mHandler;
	
	public Message50231(Handler handler)
	{
		mHandler = handler;
	}
	
	@Override
	public String handlerMessage(Context context, AppMessage appMessage)
	{
		mContext = context;
		JSONObject msg = appMessage.getContent();
		mSourceModule = msg.optString("moduleName");
		// optString returns "" for missing keys, so the TextUtils.isEmpty checks below cover both
		// missing and empty values.
		final String shareType = msg.optString("shareType");
		final String title = msg.optString("title");
		final String content = msg.optString("content");
		final String link = msg.optString("link");
		final String imgUrl = msg.optString("imgUrl");
		
		// shareType is checked first, so a request with both fields empty gets -5023101.
		if (TextUtils.isEmpty(shareType))
		{
			
			return MessageManager.getInstance(context).buildMessageReturn(-5023101, "分享平台不能为空", null);
		}
		else if (TextUtils.isEmpty(content))
		{
			return MessageManager.getInstance(context).buildMessageReturn(-5023102, "分享内容不能为空", null);
		}
		
		// 非网络地址的图片按 Base64 数据解码为本地文件
		final String sImagepath;
		if (TextUtils.isEmpty(imgUrl) || imgUrl.contains("http://") || imgUrl.contains("https://") || imgUrl.contains("www"))
		{
			sImagepath = null;
		}
		else
		{
			File file = DycyUtil.decoderBase64ToImageFile(mContext, imgUrl);
			// Broadcasts a media scan of the decoded file; its absolute path then becomes the
			// image path for the share.
			Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile(file);
			scannerIntent.setData(uri);
			mContext.sendBroadcast(scannerIntent);
			sImagepath = file.getAbsolutePath();
		}
		
		if (Debug)
		{
			LogUtil.i(TAG, "handleMessage--->sImagepath:" + sImagepath);
			
			LogUtil.i(TAG, "handleMessage--->shareType:" + shareType);
		}
		
		msShareType = shareType;
		mbHasSinaClient = false;
		// Types "1", "2", "6", "22", "23" and "24" each need a client package. If it is missing, a
		// toast is shown and null is returned, with no reply and no share. Any other type passes
		// these checks, but maps to no platform below.
		if ("1".equals(shareType))
		{
			if (!isAppAvailable(mContext, "com.sina.weibo"))
			{/* 新浪微博客户端不存在 */
				mbHasSinaClient = false;
				Toast.makeText(mContext.getApplicationContext(), "请安装新浪微博客户端", Toast.LENGTH_SHORT).show();
				return null;
			}
			else
			{
				mbHasSinaClient = true;
			}
		}
		else if ("2".equals(shareType))
		{
			if (!isAppAvailable(mContext, "com.tencent.weibo"))
			{/* 腾讯微博客户端不存在 */
				Toast.makeText(mContext.getApplicationContext(), "请安装腾讯微博客户端", Toast.LENGTH_SHORT).show();
				return null;
			}
		}
		else if ("6".equals(shareType))
		{
			if (!isAppAvailable(mContext, "com.tencent.mobileqq"))
			{/* QQ客户端不存在 */
				Toast.makeText(mContext.getApplicationContext(), "请安装qq客户端", Toast.LENGTH_SHORT).show();
				return null;
			}
		}
		else if ("22".equals(shareType))
		{/* 分享微信 */
			if (!isAppAvailable(mContext, "com.tencent.mm"))
			{
				
				Toast.makeText(mContext.getApplicationContext(), "请安装微信客户端", Toast.LENGTH_SHORT).show();
				return null;
			}
		}
		else if ("23".equals(shareType))
		{/* 分享微信朋友圈 */
			if (!isAppAvailable(mContext, "com.tencent.mm"))
			{
				
				Toast.makeText(mContext.getApplicationContext(), "请安装微信客户端", Toast.LENGTH_SHORT).show();
				return null;
			}
		}
		else if ("24".equals(shareType))
		{/* 分享qq客户端 */
			if (!isAppAvailable(mContext, "com.tencent.mobileqq"))
			{/* QQ客户端不存在 */
				Toast.makeText(mContext.getApplicationContext(), "请安装qq客户端", Toast.LENGTH_SHORT).show();
				return null;
			}
		}
		// The share runs later on the core application's handler. The reply 1 is returned at once,
		// before the share starts, so the real outcome only arrives through message 50232.
		CoreApplication.getInstance().getHandler().post(new Runnable()
		{
			
			@Override
			public void run()
			{
				Platform plat = null;
				Platform.ShareParams sp = new Platform.ShareParams();
				sp.setShareType(4);
				sp.setTitle(title);
				sp.setText(content);
				sp.setUrl(link);
				// A decoded local file takes priority; otherwise imgUrl is passed as given,
				// possibly empty.
				if (!TextUtils.isEmpty(sImagepath))
				{
					sp.setImagePath(sImagepath);
				}
				else
				{
					sp.setImageUrl(imgUrl);
				}
				// The same link is used for the URL, the title URL and the site URL.
				sp.setTitleUrl(link);
				sp.setSite("终极经纪人");
				sp.setSiteUrl(link);
				if ("1".equals(shareType))
				{/* 新浪微博 */
					plat = ShareSDK.getPlatform(SinaWeibo.NAME);
				}
				else if ("2".equals(shareType))
				{/* 腾讯微博 */
					plat = ShareSDK.getPlatform(TencentWeibo.NAME);
				}
				else if ("6".equals(shareType))
				{/* QZone */
					plat = ShareSDK.getPlatform(QZone.NAME);
				}
				else if ("22".equals(shareType))
				{/* 微信 */
					plat = ShareSDK.getPlatform(Wechat.NAME);
				}
				else if ("23".equals(shareType))
				{/* 微信朋友圈 */
					plat = ShareSDK.getPlatform(WechatMoments.NAME);
				}
				else if ("24".equals(shareType))
				{/* QQ客户端 */
					plat = ShareSDK.getPlatform(QQ.NAME);
				}
				
				LogUtil.i(TAG, "handleMessage--->plat:" + plat);
				// For a type with no platform, plat stays null: nothing is shared and no 50232 is
				// sent.
				if (plat != null)
				{
					plat.setPlatformActionListener(mPlatformListener);
					LogUtil.i(TAG, "handleMessage--->mPlatformListener:" + mPlatformListener);
					// 执行图文分享
					plat.share(sp);
				}
				
			}
		});
		
		LogUtil.i(TAG, "handleMessage--->buildMessageReturn:");
		return MessageManager.getInstance(context).buildMessageReturn(1, null, null);
	}
	
	/**
	 * Builds {"shareType", "flag", "info"} and sends it to the "common" module with the last
	 * request's module as source. The listener passes flag "0" with empty info on completion, and
	 * "-1" with the throwable's message on error.
	 */
	private void sendMessage50232(String shareType, String flag, String info)
	{
		JSONObject param = new JSONObject();
		try
		{
			param.put("shareType", shareType);
			param.put("flag", flag);
			param.put("info", info);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		AppMessage appMessage = new AppMessage(50232, param);
		appMessage.setTargetModule("common");
		appMessage.setSourceModule(mSourceModule);
		
		if (Debug)
		{
			LogUtil.i(TAG, "sendMessage50232--->appMessage:" + appMessage.getContent());
		}
		MessageManager.getInstance(mContext).sendMessage(appMessage);
	}
	
	/**
	 * Only onError and onComplete report back; onCancel just logs, so a cancelled share sends no
	 * 50232.
	 */
	private PlatformActionListener mPlatformListener = new PlatformActionListener()
	{
		
		@Override
		public void onError(Platform platform, int action, Throwable throwable)
		{
			if (Debug)
			{
				LogUtil.i(TAG, "onError--->platform:" + platform);
			}
			
			Toast.makeText(mContext.getApplicationContext(), "分享失败！", Toast.LENGTH_SHORT).show();
			sendMessage50232(msShareType, "-1", throwable.getMessage());
		}
		
		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> result)
		{
			if (Debug)
			{
				LogUtil.i(TAG, "onComplete--->platform:" + platform);
			}
			
			if ("1".equals(msShareType) && !mbHasSinaClient)
			{
			}
			sendMessage50232(msShareType, "0", "");
		}
		
		@Override
		public void onCancel(Platform platform, int action)
		{
			if (Debug)
			{
				LogUtil.i(TAG, "onCancel--->platform:" + platform);
			}
		}
	};
	
	/**
	 * Sends what 2008 with the boxed int share type to the handler given in the constructor.
	 */
	private void toastAppNotInstallMessage(int shareType)
	{
		Message msg = new Message();
		msg.what = 2008;
		msg.obj = shareType;
		mHandler.sendMessage(msg);
	}
	
	/**
	 * Scans every installed package with flags 0 and returns true on an exact name match; a null
	 * list returns false.
	 */
	public boolean isAppAvailable(Context context, String packageName)
	{
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		if (pinfo != null)
		{
			for (int i = 0; i < pinfo.size(); i++)
			{
				String pn = pinfo.get(i).packageName;
				if (pn.equals(packageName))
				{
					return true;
				}
			}
		}
		return false;
	}
	
}
