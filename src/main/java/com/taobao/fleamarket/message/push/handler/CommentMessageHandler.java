/*
 * Handles comment pushes by taking the text from the JSON "desc" field when present and handing
 * the notification to CommentLauncher itself, either with a redirect URL or with reporter and item
 * details. buildUri always returns null, so the base send posts nothing for this handler, and the
 * title and text hooks, which return null, never feed a notification.
 */
package com.taobao.fleamarket.message.push.handler;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.fleamarket.activity.comment.CommentLauncher;
import com.taobao.fleamarket.envconfig.EnvConfig;
import com.taobao.fleamarket.message.push.util.PushUtils;
import com.taobao.fleamarket.message.push.bean.PushMessage;
import com.taobao.fleamarket.util.Logger;
import com.taobao.fleamarket.util.StringUtil;

public class CommentMessageHandler extends BaseMessageHandler {

	@Override
	protected CharSequence getTitle(PushMessage pushMessage) {
		return null;
	}
	

	@Override
	protected CharSequence getText(PushMessage pushMessage) {
		return null;
	}

	@Override
	protected Uri buildUri(Context context, PushMessage pushMessage) {
        String content = pushMessage.getPushMessageContent().getContent();
        // If the content is not a JSON object, or desc is missing or blank, the raw content string
        // is kept and the parse error is only logged.
        try {
        	JSONObject obj = JSON.parseObject(content);
        	 if(obj.containsKey("desc") && StringUtil.isNotBlank(obj.getString("desc"))) {
        		 content = obj.getString("desc");
        	 }
        }catch (Exception e) {
        	Logger.error("Fleamarket", "json parse error", e);
        }
        
        // The bundle from buildBuryBundle holds the message and task ids and travels with either
        // launcher call.
        Bundle bundle = PushUtils.buildBuryBundle(pushMessage.getMessageId(),
				pushMessage.getTaskId());
        // A non-blank redirect URL takes priority; otherwise the comment is identified by reporter
        // id, item id and unique key. In debug builds the text gets a source prefix.
        if(!StringUtil.isBlank(pushMessage.getPushMessageContent().getRedirectUrl())){
        	if(EnvConfig.instance.getDebug()){
        		CommentLauncher.notifyWithRedirectUrl(pushMessage.getPushMessageContent().getReporterNick(),
    					"来自闲鱼:"+content, pushMessage.getPushMessageContent().getRedirectUrl(),bundle);
        	}else{
        		CommentLauncher.notifyWithRedirectUrl(pushMessage.getPushMessageContent().getReporterNick(),
    					content, pushMessage.getPushMessageContent().getRedirectUrl(),bundle);
        	}
        	
        }else{
        	if(EnvConfig.instance.getDebug()){
        		CommentLauncher.notifyComment(pushMessage.getPushMessageContent().getReporterNick(),
    					pushMessage.getPushMessageContent().getReporterId(),
    					pushMessage.getPushMessageContent().getItemId(),
    					pushMessage.getPushMessageContent().getUniqKey(),
    					 "来自agoo:"+content,bundle);
        	}else{
            	CommentLauncher.notifyComment(pushMessage.getPushMessageContent().getReporterNick(),
    					pushMessage.getPushMessageContent().getReporterId(),
    					pushMessage.getPushMessageContent().getItemId(),
    					pushMessage.getPushMessageContent().getUniqKey(),
    					content,bundle);
        	}
        	
        }

		return null;
	}

}
