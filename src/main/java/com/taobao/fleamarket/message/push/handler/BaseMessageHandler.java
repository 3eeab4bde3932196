/*
 * Posts a notification for a PushMessage as a template method: send asks the subclass for a target
 * Uri and, only when it is non-null, fetches title and text and passes them with the message and
 * task ids to FishMessageNotificationManager.
 */
package com.taobao.fleamarket.message.push.handler;

import android.content.Context;
import android.net.Uri;

import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.message.push.FishMessageNotificationManager;
import com.taobao.fleamarket.message.push.bean.PushMessage;

import java.util.Arrays;

public abstract class BaseMessageHandler {
	
	private FishMessageNotificationManager pusher;
	private CharSequence title,text;
	
	protected abstract CharSequence getTitle(PushMessage pushMessage);

	protected abstract CharSequence getText(PushMessage pushMessage);
	
	protected abstract Uri buildUri(Context context, PushMessage pushMessage);

	public final void send(Context context, PushMessage pushMessage) {
		
		if(context == null || pushMessage == null) return;
		
		try {
			pusher = new FishMessageNotificationManager(context);
			Uri uri = buildUri(context, pushMessage);
			if(uri != null){
				// Title and text are read only after buildUri, so a subclass may fill them while
				// building the Uri, as SystemMessageHandler does.
				title = getTitle(pushMessage);
				text = getText(pushMessage);
				pusher.sendMessage(uri, pushMessage.getMessageId(), pushMessage.getTaskId(), title, text);
			}
		} catch (Throwable e) {
			// Any Throwable is logged and saved with the message and stack trace, so a bad push
			// never reaches the caller.
			ArchiveTracker.logException("BaseMessage.send", e);
			ArchiveTracker.saveLog(context, pushMessage.toString(), "msg send error:\n"+Arrays.toString(e.getStackTrace()));
		}
	}
}
