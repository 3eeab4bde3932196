/*
 * Keeps one process-wide holder for a TbwMessage client tied to the logged-in user id, and raises
 * system notifications for incoming messages. The client is built lazily as an anonymous
 * TbwMessage that answers uid() from the holder's userId, runs Mtop calls and reports results as
 * strings, and sends work to the global dispatch queue or the main queue. update must be called
 * when the login changes so the client is rebuilt and the unread receiver reattached. Each notify
 * method first schedules a debounced refresh through a main-thread handler, which posts a
 * "REFRESH_MESSAGE" notification when the user is logged in and a running task is found.
 */
package com.taobao.fleamarket.activity.comment;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.android.notificationcenter.DefaultNotification;
import com.taobao.android.notificationcenter.NotificationCenter;
import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.android.remoteobject.easy.EasyContext;
import com.taobao.android.remoteobject.easy.JustEasy;
import com.taobao.android.remoteobject.mtop.MtopBaseReturn;
import com.taobao.android.remoteobject.mtop.MtopInfo;
import com.taobao.android.remoteobject.mtop.MtopRemoteCallback;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.message.push.FishMessageNotificationManager;
import com.taobao.fleamarket.message.push.util.PushUtils;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.jaltefen.message.TbwMessage;
import com.jaltefen.message.TbwMessageSubjectUnReadReceiver;
import com.jaltefen.message.bean.MessageContent;
import com.jaltefen.message.bean.base.StringCallback;
import com.jaltefen.message.bean.type.MessageType;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.jetbrains.annotations.NotNull;

public class IdleFishTbwMessage {
	/**
	 * Created on the first getInstance call and never replaced.
	 */
	private static IdleFishTbwMessage mIdleFishTbwMessage;
	private TbwMessage tbwMessage;
	private String userId;
	/**
	 * Held weakly so registering a receiver does not keep it alive; getUnReadReceiver returns null
	 * once it has been collected or if none was set.
	 */
	private static WeakReference<TbwMessageSubjectUnReadReceiver> unReadReceiverWeakReference;

	/**
	 * Runs on the main looper; what value 1 is the only message sent to it, by
	 * lasyLoadMessageData.
	 */
	private static Handler MAIN_HANDLER_FOR_LOAD_MESSAGE = new Handler(Looper.getMainLooper(), new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			try {
				// Refreshes only for a logged-in user whose ActivityManager reports at least one
				// running task; any exception is printed and swallowed, and the handler always
				// reports the message as handled.
				if (UserLoginInfo.getInstance().isLogin()) {
					ActivityManager mActivityManager = (ActivityManager) ApplicationUtil.getTaoBaoApplication().getSystemService(Context.ACTIVITY_SERVICE);
					List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
					if (rti != null && rti.size() > 0) {
						NotificationCenter.defaultCenter().post(new DefaultNotification("REFRESH_MESSAGE"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return true;
		}
	});

	/**
	 * Captures the user id at construction; update replaces it when another user logs in.
	 */
	private IdleFishTbwMessage() {
		userId = UserLoginInfo.getInstance().getUserId();
	}

	/**
	 * Synchronized so concurrent first calls build only one instance.
	 */
	public static synchronized IdleFishTbwMessage getInstance() {
		if (mIdleFishTbwMessage == null) {
			mIdleFishTbwMessage = new IdleFishTbwMessage();
		}
		return mIdleFishTbwMessage;
	}

	/**
	 * Builds the client on first use; later calls return the same object until update rebuilds it.
	 */
	public TbwMessage getTbwMessage() throws Exception {
		if (tbwMessage == null) {
			initTbwMessage();
		}
		return tbwMessage;
	}

	public void destoryTbwMessage() {
		if (tbwMessage != null) {
		}
	}

	private void initTbwMessage() throws Exception {
		tbwMessage = new TbwMessage(ApplicationUtil.getTaoBaoApplication()) {

			@Override
			public String uid() {
				return IdleFishTbwMessage.this.userId;
			}

			@Override
			public void syncExecuteMtop(String apiName, String version, Object parameter, final StringCallback stringCallback) {
				// needLogin marks the call as requiring a session; the parameter is attached only
				// when non-null.
				EasyContext<MtopInfo, MtopRemoteCallback> easyContext = JustEasy.getMtop().apiAndVersionIs(apiName, version).needLogin();
				if (parameter != null) {
					easyContext.parameterIs(parameter);
				}
				easyContext.execute(new MtopRemoteCallback() {
					@Override
					public void onMtopReturn(RemoteContext remoteContext, Map<String, Object> extraData, MtopBaseReturn mtopBaseReturn) {
						// Success delivers the whole Mtop return serialized by fastjson, failure
						// delivers only the exception message, and a null callback drops either.
						if (stringCallback != null) {
							stringCallback.onResult(JSON.toJSONString(mtopBaseReturn));
						}
					}

					@Override
					public void onMtopFailed(RemoteContext remoteContext, Map<String, Object> extraData, Exception e) {
						if (stringCallback != null) {
							stringCallback.onFail(e.getMessage());
						}
					}
				});
			}

			@Override
			public void submit(Runnable runnable) {
				// Background work goes to the default-priority global queue; runOnUiThread posts
				// to the main queue.
				DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(runnable);
			}

			@Override
			public void submit(Callable callable) {
				DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(callable);
			}

			@Override
			public void runOnUiThread(Runnable runnable) {
				DispatchUtil.getMainQueue().async(runnable);
			}
		};
	}

	public void update(UserLoginInfo userLoginInfo) throws Exception {
		// The argument's getUserId must be non-null, or this line throws NullPointerException.
		boolean isChanged = !userLoginInfo.getUserId().equals(userId);
		if (isChanged) {
			userId = userLoginInfo.getUserId();
			destoryTbwMessage();
		}
		// getTbwMessage builds a client if none exists yet, so temp is non-null once it returns
		// without throwing.
		TbwMessage temp = getTbwMessage();
		// After a user change a new client is built and the registered unread receiver, possibly
		// null, is set on its subject; otherwise the current client is kept.
		if (isChanged) {
			initTbwMessage();
			tbwMessage.getTbwMessageSubject().setUnReadReceiver(getUnReadReceiver());
		} else {
			if (temp != null) {
				tbwMessage = temp;
			}
		}
	}

	public static void setUnReadReceiver(@NotNull TbwMessageSubjectUnReadReceiver unReadReceiver) {
		unReadReceiverWeakReference = new WeakReference<>(unReadReceiver);
	}

	public static TbwMessageSubjectUnReadReceiver getUnReadReceiver() {
		return unReadReceiverWeakReference != null ? unReadReceiverWeakReference.get() : null;
	}

	/**
	 * The URI carries fishPoolId, userId and the nick, with only the nick URI-encoded; the title
	 * is the nick followed by a fixed suffix.
	 */
	public static void notifyServiceWindowMessage(@NotNull String userNick, @NotNull String userId, @NotNull String fishPoolId, @NotNull String content, Bundle dotExtras) {
		if (UserLoginInfo.getInstance().isLogin()) {
			lasyLoadMessageData();
		}
		FishMessageNotificationManager test = new FishMessageNotificationManager(ApplicationUtil.getTaoBaoApplication());
		Uri uri = Uri.parse("fleamarket://service_message_chat?fishPoolId="+fishPoolId+"&peerUserId="+userId+"&peerUserNick="+Uri.encode(userNick));
		String title = userNick + "发来消息";
		String message = content;
		test.sendMessage(uri, title, message, dotExtras);
	}

	/**
	 * The path comes from the jump_message_chat string resource; fishPoolId is sent as itemId and
	 * the current user's id as receiverId.
	 */
	public static void notifyChatMessage(@NotNull String userNick, @NotNull String userId, @NotNull String fishPoolId, @NotNull String keyCode, @NotNull String content, Bundle dotExtras) {
		if (UserLoginInfo.getInstance().isLogin()) {
			lasyLoadMessageData();
		}

		FishMessageNotificationManager test = new FishMessageNotificationManager(ApplicationUtil.getTaoBaoApplication());
		Uri uri = Uri.parse("fleamarket://"+ApplicationUtil.getTaoBaoApplication().getResources().getString(R.string.jump_message_chat)+"?itemId="+fishPoolId+"&peerUserId="+userId+"&receiverId="+UserLoginInfo.getInstance().getUserId());
		String title = userNick + "发来消息";
		String message = content;
		test.sendMessage(uri, title, message, dotExtras);
	}

	/**
	 * A non-blank redirect URL wins; otherwise the message type picks the service-window or chat
	 * notification, with item id and sender id turned into strings.
	 */
	public static void notifyMessageContent(@NotNull MessageContent messageContent) {
		if (StringUtil.isNotBlank(messageContent.getRedirectUrl())) {
			IdleFishTbwMessage.notifyMessageRedirectUrl(messageContent.getSenderNick(), messageContent.getContent(), messageContent.getRedirectUrl(), null);
		} else if (messageContent.getType() == MessageType.SERVICE_WINDOW.getValue()) {
			IdleFishTbwMessage.notifyServiceWindowMessage(messageContent.getSenderNick(), String.valueOf(messageContent.getSenderId()), String.valueOf(messageContent.getItemId()), messageContent.getContent(), null);
		} else {
			IdleFishTbwMessage.notifyChatMessage(messageContent.getSenderNick(), String.valueOf(messageContent.getSenderId()), String.valueOf(messageContent.getItemId()), messageContent.getUniqKey(), messageContent.getContent(), null);
		}
	}

	public static void notifyMessageRedirectUrl(@NotNull String userNick, @NotNull String content, @NotNull String redirectUrl, Bundle dotExtras) {
		if (UserLoginInfo.getInstance().isLogin()) {
			lasyLoadMessageData();
		}
		FishMessageNotificationManager test = new FishMessageNotificationManager(ApplicationUtil.getTaoBaoApplication());
		Uri uri = Uri.parse(redirectUrl);
		String title = userNick + "发来消息";
		String message = content;
		test.sendMessage(uri, title, message, dotExtras);
	}

	/**
	 * True when this app's process, matched by package name, is neither foreground nor visible, or
	 * when the keyguard restricts input; false if the application, ActivityManager or process list
	 * is missing or no process matches.
	 */
	public static boolean isBackgroundRunning() {
		if (ApplicationUtil.getTaoBaoApplication() != null) {
			String processName = ApplicationUtil.getTaoBaoApplication().getPackageName();
			ActivityManager activityManager = (ActivityManager) ApplicationUtil.getTaoBaoApplication().getSystemService(Context.ACTIVITY_SERVICE);
			KeyguardManager keyguardManager = (KeyguardManager) ApplicationUtil.getTaoBaoApplication().getSystemService(Context.KEYGUARD_SERVICE);
			if (activityManager == null) {
				return false;
			}

			List<ActivityManager.RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();
			if (processList != null) {
				for (ActivityManager.RunningAppProcessInfo process : processList) {
					if (process.processName.equals(processName)) {
						boolean isBackground = process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
								&& process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
						boolean isLockedState = keyguardManager.inKeyguardRestrictedInputMode();
						if (isBackground || isLockedState)
							return true;
						else
							return false;
					}
				}
			}
		}
		return false;
	}

	// Debounces refresh requests: only the last one within a second is delivered
	public static void lasyLoadMessageData(){
		// Removing pending what-1 messages before posting restarts the one-second wait; calls at 0
		// ms and 600 ms produce a single refresh at 1600 ms.
		MAIN_HANDLER_FOR_LOAD_MESSAGE.removeMessages(1);
		MAIN_HANDLER_FOR_LOAD_MESSAGE.sendEmptyMessageDelayed(1, 1*1000);
	}

	public static boolean canTakeSound(){
		// Sound is allowed only when PushUtils reports an active hour.
		return PushUtils.isActiveHour();
	}
}
