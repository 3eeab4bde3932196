/*
 * Asks a remote Mtop API for a share password for a title and URL. It keeps the password and its
 * valid date on the instance and reports the outcome to a listener. share waits on a synchronous
 * request, so it blocks its calling thread until the response arrives. copy2App separately puts
 * given text on the system clipboard.
 */
package com.taobao.fleamarket.clipboardshare.contacts;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.fleamarket.envconfig.EnvUtil;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.Log;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

public class TaoPasswordExecutor {
	private static String PASSWORD_MTOP_API = "com.taobao.redbull.taopwd.getshareinfo";
	
	public static final String WEIXIN_PKG = "com.tencent.mm"; 
	public static final String QQ_PKG = "com.tencent.mobileqq"; 
	public static final String QZONE_PKG = "com.qzone"; 

	/**
	 * Both fields hold the last request's result and are reset before each request, so after a
	 * failed request the getters return null.
	 */
	private String password;
	private String valid_date;
	
	/**
	 * Returns null without calling the listener if context or content is null. Each failure calls
	 * onFailed once and returns null. On success onDidCopyed gets the password and valid date,
	 * though nothing is copied here.
	 */
	public String share(Context context,TaoPasswordShareType sharetype,String packageName,TaoPasswordContent content,final TaoPasswordListener listener) {
		if (context == null || content == null) {
			return null;
		}
		if (TextUtils.isEmpty(content.text) || TextUtils.isEmpty(content.url)) {
			if (listener != null) {
				listener.onFailed("text or url is empty!");
			}
			return null;
		}
		
		
		this.password = null;
		this.valid_date = null;
		MtopRequest request = new MtopRequest();
		request.setApiName(PASSWORD_MTOP_API);
		request.setVersion("1.0");
		// Starts from the request's current data JSON and adds the share fields; picUrl and button
		// texts are added only when non-empty.
		JSONObject jsonObject = JSONObject.parseObject(request.getData());
		jsonObject.put("title", content.text);
		jsonObject.put("longUrl", content.url);
		jsonObject.put("sourceType",content.sourceType);
		if (!TextUtils.isEmpty(content.picUrl)) {
			jsonObject.put("picUrl", content.picUrl);        	
		}
		if(content.extraParam != null && content.extraParam.size() > 0){
			String leftBtnText = content.extraParam.get("leftBtnText");
			if(!TextUtils.isEmpty(leftBtnText)){
				jsonObject.put("leftBtnText", leftBtnText); 
			}
			String rightBtnText = content.extraParam.get("rightBtnText");
			if(!TextUtils.isEmpty(rightBtnText)){
				jsonObject.put("rightBtnText", rightBtnText); 
			}
		}
		
		request.setData(jsonObject.toString());
		MtopBuilder builder = Mtop.instance(ApplicationUtil.getTaoBaoApplication())
				.build(request, EnvUtil.ENV_PROPERTIES.getTtid());
        builder.setBizId(67);
   
        MtopResponse resp = builder.syncRequest();
        if (resp == null) {
			if (listener != null) {
				listener.onFailed("remote service failed!");
			}
			return null;
        } else if (TextUtils.equals("SUCCESS", resp.getRetCode())) {
        	String dataString = null;
        	if (resp.getDataJsonObject() != null) {
        		dataString = resp.getDataJsonObject().toString();
			} 
        	if (TextUtils.isEmpty(dataString)) {
				if (listener != null) {
					listener.onFailed("remote service has no data");
				}
				return null;
			}
        	@SuppressWarnings("unchecked")
			Map<String, Object> tokenDataMap = JSON.parseObject(dataString, HashMap.class);
			if (tokenDataMap == null || tokenDataMap.size() == 0) {
				if (listener != null) {
					listener.onFailed("remote service has no valid data");
				}
				return null;
			}
			this.password = tokenDataMap.get("content") != null ? tokenDataMap.get("content").toString() : null;
			this.valid_date = tokenDataMap.get("validDate") != null ? tokenDataMap.get("validDate").toString() : null;
			// A non-empty promotion tip is put before the password with a space, so tip "Hi" and
			// password "abc" give "Hi abc".
			if (!TextUtils.isEmpty(this.password) && !TextUtils.isEmpty(content.promotionTips)) {
				this.password = content.promotionTips + " " + this.password;
			}
		} else {
			if (listener != null) {
				listener.onFailed("remote service return failed!");
			}
			return null;
		}
		Log.i("TaoPasswordExecutor", "share password is: " + this.password);
		if (listener != null) {
			listener.onDidCopyed(this.password, this.valid_date);
		}
		return this.password;
	}

	public String getPassword() {
		return password;
	}

	public String getValidDate() {
		return valid_date;
	}
	
	/**
	 * An empty text reports failure and copies nothing. API 11 and up use the content
	 * ClipboardManager with a labelled plain-text clip; older versions use the text
	 * ClipboardManager.
	 */
	public void copy2App(Context context,String text ,String valid_date,TaoPasswordListener listener) {
		if(TextUtils.isEmpty(text)){
			if (listener != null) {
				listener.onFailed("remote service return data is null!");
			}
		}else{
			if (Build.VERSION.SDK_INT >= 11) {
				ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);  
				cm.setPrimaryClip(ClipData.newPlainText("com.ut.share.copy.data", text));  
			} else {
				android.text.ClipboardManager cm = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE); 
				cm.setText(text);
			}
			if (listener != null) {
				listener.onDidCopyed(text, valid_date);
			}
		}
	}
	
}
