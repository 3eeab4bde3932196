/*
 * Builds leave-message notifications with a fixed title, text from the content's JSON "desc"
 * field, and the redirect URL as target, unless the cached user setting turns message notices off.
 */
package com.taobao.fleamarket.message.push.handler;

import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.taobao.fleamarket.bean.SettingDO;
import com.taobao.fleamarket.message.push.bean.PushMessage;
import com.taobao.fleamarket.util.CacheStore;
import com.taobao.fleamarket.util.StringUtil;

public class LeaveMessageHandler extends BaseMessageHandler{

	@Override
	protected CharSequence getTitle(PushMessage pushMessage) {
        return "闲鱼留言消息";
	}

	@Override
	protected CharSequence getText(PushMessage pushMessage) {
		if(StringUtil.isNotBlank(pushMessage.getPushMessageContent().getContent())) {
			try{
				String desc = JSON.parseObject(pushMessage.getPushMessageContent().getContent()).getString("desc");
				if(desc != null) {
					return desc;
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		// Falls back to the raw content when it is blank, not JSON, or has no desc.
		return pushMessage.getPushMessageContent().getContent();
	}

	@Override
	public Uri buildUri(Context context,PushMessage pushMessage) {
		SettingDO setting = (SettingDO) CacheStore.readObject(context.getCacheDir().getAbsolutePath(), "my.data");
		// A missing cached setting counts as notices on; when this returns null the base send
		// posts nothing.
		if((setting==null || setting.getMessageinform()) && pushMessage !=  null && pushMessage.getPushMessageContent() !=null){
			return Uri.parse(pushMessage.getPushMessageContent().getRedirectUrl());
		}
		
		return null;
	}

}
