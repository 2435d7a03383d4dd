/*
 * Shares a web page link with title, description and optional thumbnail to the WeChat app through
 * its Android SDK. The constructor creates and registers the IWXAPI once, and both send methods
 * build a WXWebpageObject pointing at HttpParameters.WEIXIN_RECOMMEND_CARD_URL. They wrap it in a
 * message and a request, then return the result of the SDK's sendReq.
 */
package com.fenlario.common.utils;

import android.content.Context;

import com.fenlario.common.httpapi.HttpParameters;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public class WeixinHelper{

	public static final int WX_FRIEND = 1;
	public static final int WX_FRIEND_CIRCLE = 2;
	
	private IWXAPI api;
	
	public WeixinHelper(Context context){
		// The same app id string is used to create the API and to register it.
		api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");
	}
	
	public boolean isInstalled(){
		if(api != null){
			return api.isWXAppInstalled();
		}else{
			return false;
		}
	}
	
	public boolean sendReq(String memberId, String deptId, 
			String title, String description, byte[] thumb){
		
		WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = HttpParameters.WEIXIN_RECOMMEND_CARD_URL;
        
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        
        // A null thumb leaves thumbData unset, so the message goes without a preview image.
        if(thumb != null){
        	msg.thumbData = thumb;
        }
        
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // This method always targets a chat session, unlike sendToWxF.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        
		return api.sendReq(req);
	}
	
	private String buildTransaction(final String type) {
		
		// Tags each request with the type followed by the current millisecond count, for example
		// "webpage123456"; a null type gives the digits alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : 
					type + System.currentTimeMillis();
	}

	public boolean sendToWxF(String title, String description, byte[] thumb, int friendCircle){
		
		WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = HttpParameters.WEIXIN_RECOMMEND_CARD_URL;
        
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        
        if(thumb != null){
        	msg.thumbData = thumb;
        }
        
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // Only WX_FRIEND selects a chat session; WX_FRIEND_CIRCLE and every other value post to
        // the timeline.
        if(friendCircle == WX_FRIEND){
        	req.scene = SendMessageToWX.Req.WXSceneSession;
        }else{
        	req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        
		return api.sendReq(req);
	}
}
