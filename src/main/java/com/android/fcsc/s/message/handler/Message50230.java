package com.android.fcsc.s.message.handler;

import android.content.Context;

import com.android.thinkive.framework.message.AppMessage;
import com.android.thinkive.framework.message.IMessageHandler;
import com.android.thinkive.framework.message.MessageManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Filename: Message50230.java 
 * @Package: com.android.fcsc.s.message.handler
 * @Description: 通讯模块分享消息
 */
public class Message50230 implements IMessageHandler
{
	
	private Context mContext;
	
	private String mSourceModule;
	
	/**
	 * Keeps the context as it comes (any host screen). shareTypeList is checked before
	 * content, so when both are empty only -5023001 is returned. Otherwise it replies 1.
	 */
	@Override
	public String handlerMessage(Context context, AppMessage appMessage)
	{
		mContext = context;
		JSONObject msg = appMessage.getContent();
		mSourceModule = msg.optString("moduleName");
		String shareTypeList = msg.optString("shareTypeList");
		String content = msg.optString("content");
		
		if (shareTypeList.isEmpty())
		{
			return MessageManager.getInstance(context).buildMessageReturn(-5023001, "分享平台不能为空", null);
		}
		else if (content.isEmpty())
		{
			return MessageManager.getInstance(context).buildMessageReturn(-5023002, "分享内容不能为空", null);
		}
		
		return MessageManager.getInstance(context).buildMessageReturn(1, null, null);
	}
	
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
		// Message 50232 reports a share result to the "common" module. mContext and mSourceModule
		// come from the last handlerMessage call, which must run first.
		AppMessage appMessage = new AppMessage(50232, param);
		appMessage.setTargetModule("common");
		appMessage.setSourceModule(mSourceModule);
		MessageManager.getInstance(mContext).sendMessage(appMessage);
	}
}
