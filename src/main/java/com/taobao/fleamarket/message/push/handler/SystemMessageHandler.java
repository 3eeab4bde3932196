/*
 * Turns system pushes into a notification with a target Uri, reading either a compact content form
 * or the full message body. buildUri sets the title and text fields that getTitle and getText
 * later return, so it must run first, which the base send ensures by calling it before them.
 */
package com.taobao.fleamarket.message.push.handler;

import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.fleamarket.message.push.util.PushUtils;
import com.taobao.fleamarket.message.push.bean.PushMessage;
import com.taobao.fleamarket.util.StringUtil;

import java.util.Iterator;
import java.util.Set;

public class SystemMessageHandler extends BaseMessageHandler {
	
	private CharSequence title = "闲鱼系统消息";
	private CharSequence text = null;

	@Override
	protected CharSequence getTitle(PushMessage pushMessage) {
		return title;
	}

	@Override
	protected CharSequence getText(PushMessage pushMessage) {
		return text;
	}

	@Override
	public Uri buildUri(Context context,PushMessage pushMessage) {
		
		Uri uri = null;
		Content c = JSON.parseObject(pushMessage.getPushMessageContent().getContent(), Content.class);
		// When the content parses to a Content object, its "a" field becomes the text and the
		// target is the system-message scheme; otherwise title, text and route come from the
		// body's JSON.
		if(c!=null){
			text = c.text;
			uri = Uri.parse(PushUtils.getSystemMessageScheme(context));
		}else{
			JSONObject content = JSON.parseObject(pushMessage.getBody());
			JSONObject exts = content.getJSONObject("exts");
			readTitleAndText(content);
			
			if(exts != null){
				//push协议
				String keys = lastKey(exts);
				String paramers = PushUtils.getSchemeParams(exts,keys);//从exts下面仅取出fleamarket?后面的参数，然后传给目标路由
				if(!StringUtil.isEmpty(keys)) { 
					String head = "fleamarket://"+keys;
					
					if(!StringUtil.isEmpty(paramers)){
						head += "?" + paramers; 
					}	
					uri  = Uri.parse(head);
				}else{ //没取到路由的情况下，返回首页
					uri = Uri.parse(PushUtils.getHomeScheme(context));
				}
			
			}
		}
		return uri;
	}
	
	/**
	 * Returns the last key the key set's iterator yields, or null when exts is empty.
	 */
	private String lastKey(JSONObject exts) {
		Set<String> sets = exts.keySet();
		String keys = null;
		if(sets != null){
			Iterator<String> array = sets.iterator();
			if(array != null){
				while(array.hasNext()){
					keys = array.next();
				}
			}
		}
		return keys;
	}

	private void readTitleAndText(JSONObject content){
		title = content.getString("title");
		if(title == null)title = "闲鱼系统消息";
		text = content.getString("text");
		if(text == null)text = "闲鱼系统消息";
	}
	
	public static class Content{
		@JSONField(name = "a")
		public String text;
	}


}
