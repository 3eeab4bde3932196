/*
 * Static helpers for push handling: a tracking bundle of message and task ids, a check for the
 * allowed push hours, app-scheme URIs for home and system messages, and a query string built from
 * one exts entry. Scheme names are read from string resources once and cached in static fields.
 */
package com.taobao.fleamarket.message.push.util;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.util.StringUtil;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Set;

public class PushUtils {

	private static String homeName = null;
	private static String systemMessageName = null;
	private static int minHour = 8;
	private static  int maxHour = 24;
	
	public static Bundle buildBuryBundle(String messageId, String taskId) {
		Bundle bundle = new Bundle();
		bundle.putString("messageId", messageId);
		bundle.putString("taskId", taskId);
		return bundle;
	}
	
	/**
	 * @return if push hour active
	 */
	public static boolean isActiveHour(){
		try {
			
			// Active from minHour up to but not including maxHour, so with 8 and 24 the hours 8
			// through 23 return true and 0 through 7 return false.
			Calendar curTime = Calendar.getInstance(); 
			int hour = curTime.get(Calendar.HOUR_OF_DAY); 
			if( minHour <= hour  &&  maxHour > hour)	return true;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 获取系统消息path  eg:"fleamarket://message"
	 */
	public static String getSystemMessageScheme(Context context){
		
		// The resource is read only while the cached name is empty and a context is given; if it
		// is still empty, "message" is used.
		if(StringUtil.isEmpty(systemMessageName) && context != null)
			systemMessageName = context.getResources().getString(R.string.jump_system_message);
		if(StringUtil.isEmpty(systemMessageName))
			systemMessageName = "message";
		return "fleamarket://" + systemMessageName;
	}
	
	/**
	 * get home path eg:"fleamarket://home"
	 */
	public static String getHomeScheme(Context context){
		// Same caching and fallback as the system-message scheme, with "home" as the default.
		if(StringUtil.isEmpty(homeName) && context != null)
			homeName =  context.getResources().getString(R.string.jump_home);
		if(StringUtil.isEmpty(homeName))
			homeName = "home";
		return "fleamarket://" + homeName;
	}
	
	/**
	 * 将exts中last对应的值拼接成url参数
	 */
	public static String getSchemeParams(JSONObject exts,String last) { //eg:k1=1&k2=2&k3=3&
		
		String paramers = "";
		if(last != null && exts != null){
			try{
				Object obj = exts.get(last);
				try{
					// If the value parses as a JSON object, each non-null entry becomes key=value&
					// with # written as %23, so {"id":"5","q":"a#b"} gives id=5&q=a%23b& with the
					// trailing & kept. Otherwise the value's string form is used whole, with the
					// same # replacement.
					JSONObject json = JSON.parseObject(String.valueOf(obj));
					if(json != null){
						Set<String> keys = json.keySet();
						if(keys != null){
							Iterator<String>kit = keys.iterator();
							if(kit != null){
								while(kit.hasNext()){
									String key = kit.next();
									String value = json.getString(key);
									if(value != null){
										try {
											value = value.replace("#", "%23");
										} catch (Exception e) {
											ArchiveTracker.logException("PushUtils.getSchemeParamers",e);
										}
										paramers = paramers.concat(key).concat("=").concat(value).concat("&");
									}
									
								}
							}
						}
					}
				}catch(Exception e){
					paramers = String.valueOf(obj);
					try {
						paramers = paramers.replace("#", "%23");
					} catch (Exception e1) {
						ArchiveTracker.logException("PushUtils.getSchemeParamers.e1",e1);
					}
				}
			}catch(Throwable e){
				ArchiveTracker.logException("PushUtils.getSchemeParamers.e",e);
			}
		}
		
		return paramers;
	}
	
}
