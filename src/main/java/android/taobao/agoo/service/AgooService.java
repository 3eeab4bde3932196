/*
 * Runs a background service that handles push-messaging requests from client packages and sends
 * each result back to the requesting package as an ordered broadcast. Each request arrives as a
 * start intent whose "app" PendingIntent names the caller; onStart sends it to a handler, which
 * records a ClientInfo in mInfoMap keyed by that package and drives a MsgCenter. MsgCenter replies
 * come back through the two observer inner classes, which map result codes through
 * dealWithAgooRetCode before broadcasting them. Registered clients are serialized into the
 * agoo_info preferences and restored 90 seconds after creation. Battery and connectivity
 * receivers, plus a Handler on this class, re-apply each client's receive mode (0 or 1) when
 * conditions change.
 */
package android.taobao.agoo.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.taobao.agoo.client.DO.Message;
import android.taobao.agoo.client.DO.Subscibe;
import android.taobao.agoo.factory.AgooFactory;
import android.taobao.agoo.i.IDeviceIDManager;
import android.taobao.agoo.util.AgooLog;
import android.taobao.agoo.util.Base64;
import android.taobao.agoo.util.PhoneInfo;
import android.taobao.agoo.util.PushUtils;
import android.taobao.push.MessageObserver;
import android.taobao.push.MsgCenter;
import android.taobao.push.MsgCenterObserver;
import android.text.TextUtils;

import com.taobao.securityjni.GlobalInit;
import com.taobao.statistic.TBS;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class AgooService extends Service implements Handler.Callback {
	private static final String TAG = "AgooService";
	public static final String AGOO_INFO_STORAGE = "agoo_info";
	private static final String KEY_COUNT = "count";
	private static final String KEY_INFO_PREFIX = "info";
	private static final String AGOO_DEL_LVS = "agoo_del_lvs";
	private static final String AGOO_DEL_LVS_STORAGE = "agoo_del_lvs_storage";
	public static final String USED_TAOSDK = "used_taosdk";
	/**
	 * Upper bound for end_time in getEndTime: 3600 * 24 = 86400.
	 */
	private static final int MAX_TIME = 3600 * 24;

	/**
	 * Holds the live client state keyed by the caller's target package. Handlers, receivers and
	 * Handler messages all read it. Register accepts a new entry only while it holds at most one,
	 * so it never grows past two.
	 */
	private Hashtable<String, ClientInfo> mInfoMap = new Hashtable<String, ClientInfo>();

	private IDeviceIDManager mDeviceIDManager;
	private Context mContext;
	private static final String PERMISSION_POSTFIX = ".permission.agoo";

	/**
	 * Delay before a changed background mode takes effect, so quick back-and-forth app_background
	 * changes collapse into one MSG_MODE_WHAT.
	 */
	private static final int MODE_DELAYED_TIME = 1000 * 90;
	/**
	 * Delay between onCreate and restoring saved clients.
	 */
	private static final int RESTORE_DELAYED_TIME = 90000;
	/**
	 * Debounce for connectivity changes: each new "connected" event restarts this 15-second wait
	 * before restartAll(true) runs.
	 */
	private static final int NET_AVAIALBE_DELAYED_TIME = 15 * 1000;
	private static final int MSG_MODE_WHAT = 100;
	private static final int MSG_RESTORE_WHAT = 101;
	private static final int MSG_NET_AVAIALBE_WHAT = 102;
	private BatteryReceiver mBatteryReceiver;
	private NetworkReceiver mNetworkReceiver;
	private Handler mHanlder;
	/**
	 * Counts connectivity broadcasts; NetworkReceiver only logs the first one it sees and acts on
	 * the later ones.
	 */
	private int mNetRecvCount = 0;

	/**
	 * Restores the USED_TAOSDK flag before anything else, so code that reads
	 * AgooFactory.getUsedTaoSDK() sees it. It then registers both receivers and creates the
	 * Handler. If earlier client records were saved, it schedules restoreInfo for 90 seconds later
	 * instead of restoring now.
	 */
	@Override
	public void onCreate() {
		// 从存储中恢复USED_TAOSDK的属性
		SharedPreferences settings = getSharedPreferences(AGOO_INFO_STORAGE, Context.MODE_PRIVATE);
		// Defaults to true when nothing has been stored yet.
		boolean usedTaoSdk = settings.getBoolean(USED_TAOSDK, true);
		AgooFactory.setUsedTaoSDK(usedTaoSdk);
		AgooLog.Logd(TAG, "onCreate:" + usedTaoSdk);
		super.onCreate();
		mDeviceIDManager = AgooFactory.getDeviceIDManagerImp(this);
		mNetworkReceiver = new NetworkReceiver();
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mNetworkReceiver, filter);

		mBatteryReceiver = new BatteryReceiver();
		filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_LOW);
		filter.addAction(Intent.ACTION_BATTERY_OKAY);
		registerReceiver(mBatteryReceiver, filter);
		mContext = this;
		mHanlder = new Handler(this);
		// KEY_COUNT is written by saveInfos; zero or absent means there is nothing to restore.
		int nInfoCnt = settings.getInt(AgooService.KEY_COUNT, 0);
		if (nInfoCnt > 0) {
			AgooLog.Logd(TAG, "oncreate restoreInfo count = " + nInfoCnt);
			// Removing first keeps at most one pending restore.
			mHanlder.removeMessages(MSG_RESTORE_WHAT);
			mHanlder.sendEmptyMessageDelayed(MSG_RESTORE_WHAT, RESTORE_DELAYED_TIME);
		}
	}

	/**
	 * Acts only when the "app" extra is a PendingIntent, because its target package is the only
	 * caller identity used. The action is then matched against the nine TO_* strings; an intent
	 * with any other action, or without a PendingIntent, is ignored.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent != null) {
			Parcelable par = intent.getParcelableExtra("app");
			String packagePath = null;
			if (par instanceof PendingIntent) {
				PendingIntent pa = (PendingIntent) par;
				packagePath = pa.getTargetPackage();
			}
			if (packagePath != null) {
				final String action = intent.getAction();
				if (TextUtils.equals(action, "android.taobao.agoo.intent.TO_REGISTER")) {
					handleRegister(intent, packagePath);
				} else if (TextUtils.equals(action, "android.taobao.agoo.intent.TO_UNREGISTER")) {
					handleUnregister(intent, packagePath);
				} else if (TextUtils.equals(action, "android.taobao.agoo.intent.TO_GET_SUBSCIRBE")) {
					handleGetSubscribe(intent, packagePath);
				} else if (TextUtils.equals(action, "android.taobao.agoo.intent.TO_UPDATE_SUBSCIRBE")) {
					handleUpdateSubscribe(intent, packagePath);
				} else if (TextUtils.equals(action, "android.taobao.agoo.intent.TO_UPDATE_CONFIG")) {
					handleUpdateConfig(intent, packagePath);
				} else if (TextUtils.equals(action, "android.taobao.agoo.intent.TO_BIND_USER")) {
					handleBindUser(intent, packagePath);
				} else if (TextUtils.equals(action, "android.taobao.agoo.intent.TO_UNBIND_USER")) {
					handleUnbindUser(intent, packagePath);
				} else if (TextUtils.equals(action, "android.taobao.agoo.intent.TO_GET_MSG_CONTENT")) {
					handleMsgContent(intent, packagePath);
				} else if (TextUtils.equals(action, "android.taobao.agoo.intent.TO_READ_MESSAGES")) {
					handleReadMessages(intent, packagePath);
				}
			}
		}
	}

	/**
	 * Reports a read event for each message the client says it has read. This only happens for
	 * registered clients, and no reply broadcast is sent.
	 */
	private void handleReadMessages(Intent intent, String packagePagh) {
		ClientInfo info = mInfoMap.get(packagePagh);
		if (info != null && info.isRegister()) {
			Parcelable[] paraList = intent.getParcelableArrayExtra("messages");
			Message[] messages = null;
			// Array slots whose parcelable is not a Message stay null and are skipped below.
			if (null != paraList && paraList.length > 0) {
				messages = new Message[paraList.length];
				for (int i = 0; i < paraList.length; i++) {
					if (paraList[i] instanceof Message)
						messages[i] = (Message) paraList[i];
				}
			}
			if (null != messages && messages.length > 0) {
				for (Message msg : messages) {
					if (null != msg) {
						// Uses the client's device ID and the message ID, so a client with three
						// valid messages produces three events.
						TBS.Ext.commitEvent("agoo", MsgCenter.PUSH_EVENT_ID, info.getDeviceID(), MsgCenter.PUSH_EVENT_TYPE_READ, msg.getMessage_id());
					}
				}
			}
		}
	}

	/**
	 * Serializes one client into slot "info" + nIndx of agoo_info as Base64 text, using Java
	 * serialization of a clone. A write failure is only printed, which leaves that slot empty.
	 */
	private void saveInfo(ClientInfo info, int nIndx) {
		SharedPreferences settings = getSharedPreferences(AGOO_INFO_STORAGE, Context.MODE_PRIVATE);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			ClientInfo infoClone = (ClientInfo) info.clone();
			// Clears MsgCenter on the clone only, so the live MsgCenter is not written into the
			// stream and the running client keeps its own.
			infoClone.setMsgCenter(null);
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			AgooLog.Logd(TAG, "saveInfo:" + infoClone.toString());
			oos.writeObject(infoClone);
			String strInfo = new String(Base64.encodeBase64(baos.toByteArray()));
			SharedPreferences.Editor editor = settings.edit();
			AgooLog.Logd(TAG, "save key:" + KEY_INFO_PREFIX + nIndx + " --saveInfo  = " + strInfo);
			editor.putString(KEY_INFO_PREFIX + nIndx, strInfo);
			PushUtils.commit(editor);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds clients from the slots written by saveInfos. It skips empty slots (unregistered
	 * clients leave gaps) and skips packages already in mInfoMap, such as one that registered
	 * during the 90-second delay. Each restored client gets a fresh MsgCenter and first-time
	 * config, then its saved mode. It starts receiving only if it was registered.
	 */
	private void restoreInfo() {

		SharedPreferences settings = getSharedPreferences(AGOO_INFO_STORAGE, Context.MODE_PRIVATE);
		int nIndx = settings.getInt(KEY_COUNT, 0);
		AgooLog.Logd(TAG, "restoreInfo count = " + nIndx);
		// Restores nothing once the map holds two or more clients, which matches the limit
		// handleRegister enforces.
		if (mInfoMap.size() <= 1) {
			for (int i = 0; i < nIndx; i++) {
				String strInfo = settings.getString(KEY_INFO_PREFIX + i, null);
				if (TextUtils.isEmpty(strInfo)) {
					AgooLog.Logd(TAG, "restoreInfo  = " + strInfo);
				} else {
					byte[] base64Bytes = Base64.decodeBase64(strInfo.getBytes());
					ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
					try {
						ObjectInputStream bis = new ObjectInputStream(bais);
						ClientInfo info;

						try {
							info = (ClientInfo) bis.readObject();
							if (info != null) {
								if (!TextUtils.isEmpty(info.getPackagePath())
										&& !mInfoMap.containsKey(info.getPackagePath())) {
									AgooLog.Logd(TAG, "restoreInfo config:" + info.toString());
									mInfoMap.put(info.getPackagePath(), info);
									info.setMsgCenter(newMsgCenter(info.getAppVersion(), info.getPackagePath(),
											info.getAppKey()));
									// Passing true applies app_background at once instead of
									// through the delayed MSG_MODE_WHAT path.
									updateConfig(info, true);
									// Applies the stored mode after updateConfig, so the persisted
									// value overrides whatever mode the config produced.
									info.getMsgCenter().setMode(info.getMode());
									if (info.isRegister()) {
										AgooLog.Logd(TAG, "restoreInfo  start app key:" + info.getAppKey());
										info.getMsgCenter().startReceiveMsg();
									}
								} else {
									AgooLog.Logd(TAG, "restoreInfo  already registered:" + info.getAppKey());
								}
							}
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
					} catch (StreamCorruptedException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Rewrites agoo_info from scratch: it clears the file and writes the flag and the total entry
	 * count. Only registered clients are written, at their own index i. For example, with entries
	 * [registered A, unregistered B], count becomes 2 and only info0 is written; restoreInfo then
	 * finds info1 empty and skips it. When exit is true, each client is also destroyed.
	 */
	private void saveInfos(boolean exit) {
		SharedPreferences settings = this.getSharedPreferences(AGOO_INFO_STORAGE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// Clearing here drops slots left over from a larger earlier map, so stale info<n> keys
		// cannot be restored.
		editor.clear();
		PushUtils.commit(editor);
		editor.putBoolean(USED_TAOSDK, AgooFactory.getUsedTaoSDK());
		Set<Map.Entry<String, ClientInfo>> infos = mInfoMap.entrySet();
		Object[] infoObjects = infos.toArray();
		int nIndx = infoObjects.length;
		editor.putInt(KEY_COUNT, nIndx);
		PushUtils.commit(editor);
		for (int i = 0; i < infoObjects.length; i++) {
			Object infoObject = infoObjects[i];
			@SuppressWarnings("unchecked")
			Map.Entry<String, ClientInfo> entry = (Map.Entry<String, ClientInfo>) infoObject;
			final ClientInfo info = entry.getValue();
			if (info != null && info.isRegister()) {
				saveInfo(info, i);
			}
			if (exit) {
				info.destroy();
			}
		}
	}

	/**
	 * Cancels every pending Handler message first, so no restore, mode or restart work runs after
	 * teardown. It then saves and destroys all clients and unregisters both receivers; unregister
	 * failures are only printed.
	 */
	@Override
	public void onDestroy() {
		AgooLog.Logd(TAG, "onDestroy");
		if (null != mHanlder) {
			mHanlder.removeCallbacksAndMessages(null);
		}
		saveInfos(true);
		try {
			if (null != mNetworkReceiver) {
				unregisterReceiver(mNetworkReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (null != mBatteryReceiver) {
				unregisterReceiver(mBatteryReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Returns null, so the service cannot be bound; clients reach it only through start intents.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * Registers a package in several steps: it validates app_key, rejects duplicates and a third
	 * client, and applies config (ttid, secret, server type). It then gets a device ID, either
	 * from the intent or from the device-ID manager with a 3-second wait. Finally it stores the
	 * client and asks MsgCenter to register. The outcome reaches the caller later through
	 * MsgCenterObserverImpl.onRegister; this method broadcasts only the early errors.
	 */
	private void handleRegister(Intent i, String packagePath) {
		final String app_key = i.getStringExtra("app_key");

		if (TextUtils.isEmpty(app_key)) {
			// ER_PARAM_APP_KEY
			sendRegisterRet(packagePath, "ER_PARAM_APP_KEY");
		} else {
			@SuppressWarnings("unchecked")
			HashMap<String, String> config = (HashMap<String, String>) i
					.getSerializableExtra("config");
			if (mInfoMap.containsKey(packagePath)) {
				// ERROR_ALREADY_REGISTERED
				sendRegisterRet(packagePath, "ERROR_ALREADY_REGISTERED");
			} else {
				// A size of 0 or 1 passes, so a second client is accepted and a third is refused.
				if (mInfoMap.size() > 1) {
					// ERROR_NOT_SUPPORT_MULTI_DEVICE
					sendRegisterRet(packagePath, "ERROR_NOT_SUPPORT_MULTI_DEVICE");
				} else {
					ClientInfo info = new ClientInfo();
					info.setPackagePath(packagePath);
					info.setConfig(config);
					if (config != null) {
						info.setTtId(config.get("agoo_ttid"));
						// A config without "agoo_ttid" falls back to the ttid "agoo".
						if (TextUtils.isEmpty(info.getTtId())) {
							info.setTtId("agoo");
						}
						mDeviceIDManager.setAppTtId(mContext, app_key, info.getTtId());
						// Either the app secret from config is stored, or, when none is supplied,
						// security initialisation is started; this happens only when USED_TAOSDK
						// is false.
						if (!AgooFactory.getUsedTaoSDK()) {
							String strSecret = config.get("agoo_app_secret");
							if (!TextUtils.isEmpty(strSecret)) {
								mDeviceIDManager.setAppSecret(mContext, app_key, strSecret);
							} else {
								GlobalInit.GlobalSecurityInitAsyncSo(this);
							}
						}
						String strUrlType = info.getConfig().get("EXTRA_AGOO_TYPE_SERVER");
						PushUtils.setAgooUrlType(mContext, strUrlType);
					}

					// An empty device_id extra means the manager owns the ID; isDeviceManager
					// later decides whether dealWithAgooRetCode clears that ID on device errors.
					String deviceID = i.getStringExtra("device_id");
					if (TextUtils.isEmpty(deviceID)) {
						info.setDeviceManager(true);
						Future<String> futrueID = mDeviceIDManager.getDeviceID(this, app_key);
						try {
							// On timeout, interruption or failure the ID stays unset and the empty
							// check below reports ERROR_CREATE_DEVICE_ID.
							info.setDeviceID(futrueID.get(3, TimeUnit.SECONDS));
						} catch (TimeoutException e) {
							e.printStackTrace();
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (ExecutionException e) {
							e.printStackTrace();
						}
					} else {
						info.setDeviceManager(false);
						info.setDeviceID(deviceID);
					}

					if (TextUtils.isEmpty(info.getDeviceID())) {
						// ERROR_CREATE_DEVICE_ID
						sendRegisterRet(packagePath, "ERROR_CREATE_DEVICE_ID");
					} else {
						// The entry is added only once a device ID exists, and before
						// registerDevice, so the IDeviceID callback and the observers can find it.
						mInfoMap.put(packagePath, info);
						info.setAppKey(app_key);
						final String version = i.getStringExtra("version");
						info.setAppVersion(version);
						info.setMsgCenter(newMsgCenter(version, packagePath, app_key));
						updateConfig(info, true);
						// The client is not yet marked registered; onRegister sets that on a
						// SUCCESS reply.
						info.getMsgCenter().registerDevice();
					}
				}
			}
		}
	}

	/**
	 * Removes the client if present and always replies, with SUCCESS or ERROR_NOT_REGISTERED.
	 */
	private void handleUnregister(Intent i, String packagePath) {
		String strResult = "ERROR_NOT_REGISTERED";
		if (mInfoMap.containsKey(packagePath)) {
			strResult = "SUCCESS";
			final ClientInfo info = mInfoMap.get(packagePath);

			unregister(info);
		}

		// Stops the service whenever no clients remain, even if this package was never registered.
		if (mInfoMap.isEmpty()) {
			stopSelf();
		}

		// ERROR_NOT_REGISTERED
		// SUCCESS
		Intent intent = new Intent("android.taobao.agoo.intent.UNREGISTRATION");
		// Every reply broadcast uses the same addressing: category = caller package and required
		// permission = package + ".permission.agoo", so only receivers holding that permission get
		// it.
		intent.putExtra("ret_code", strResult);
		intent.addCategory(packagePath);
		sendOrderedBroadcast(intent, packagePath + PERMISSION_POSTFIX);
	}

	/**
	 * Forwards a subscription fetch with the bound token; the result arrives through
	 * MsgCenterObserverImpl.onSubscribe. Unregistered callers get an immediate
	 * ERROR_NOT_REGISTERED.
	 */
	private void handleGetSubscribe(Intent i, String packagePath) {
		final ClientInfo info = mInfoMap.get(packagePath);
		if (info != null && info.isRegister()) {
			final String strType = i.getStringExtra("subcribe_type");
			// The type string is converted by Subscibe.SUBSCRIBE_TYPE.getType.
			final Subscibe.SUBSCRIBE_TYPE type = Subscibe.SUBSCRIBE_TYPE.getType(strType);
			info.getMsgCenter().fetchSubscribe(info.getToken(), type);
		} else {
			final Intent intent = new Intent("android.taobao.agoo.intent.GET_SUBSCIRBE");
			intent.putExtra("ret_code", "ERROR_NOT_REGISTERED");
			intent.addCategory(packagePath);
			sendOrderedBroadcast(intent, packagePath + PERMISSION_POSTFIX);
		}

	}

	/**
	 * Same pattern as handleGetSubscribe, for updates: status and list go to MsgCenter, and the
	 * reply comes back through onUpdateSubscribe.
	 */
	private void handleUpdateSubscribe(Intent i, String packagePath) {
		final ClientInfo info = mInfoMap.get(packagePath);
		if (info != null && info.isRegister()) {
			final String strStatus = i.getStringExtra("subcribe_status");
			final Subscibe.SUBSCRIBE_STATUS status = Subscibe.SUBSCRIBE_STATUS.getStatus(strStatus);
			ArrayList<Subscibe> list = i.getParcelableArrayListExtra("subcribe_list");
			info.getMsgCenter().updateSubscribe(info.getToken(), status, list);
		} else {
			final Intent intent = new Intent("android.taobao.agoo.intent.UPDATE_SUBSCIRBE");
			intent.putExtra("ret_code", "ERROR_NOT_REGISTERED");
			intent.addCategory(packagePath);
			sendOrderedBroadcast(intent, packagePath + PERMISSION_POSTFIX);
		}

	}

	/**
	 * Replaces the client's config and re-applies it as a later, non-first update. If the mode
	 * changed, every client is saved again. The caller always gets SUCCESS with its config echoed
	 * back; a null config changes nothing, because updateConfig ignores it.
	 */
	private void handleUpdateConfig(Intent i, String packagePath) {
		final ClientInfo info = mInfoMap.get(packagePath);
		if (info != null && info.isRegister()) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> config = (HashMap<String, String>) i
					.getSerializableExtra("config");
			info.setConfig(config);
			boolean bFullsave = updateConfig(info, false);
			if (bFullsave) {
				saveInfos(false);
			}

			final Intent intent = new Intent("android.taobao.agoo.intent.UPDATE_CONFIG");
			intent.putExtra("ret_code", "SUCCESS");
			intent.putExtra("config", config);
			intent.addCategory(packagePath);
			sendOrderedBroadcast(intent, packagePath + PERMISSION_POSTFIX);
		} else {
			final Intent intent = new Intent("android.taobao.agoo.intent.UPDATE_CONFIG");
			intent.putExtra("ret_code", "ERROR_NOT_REGISTERED");
			intent.addCategory(packagePath);
			sendOrderedBroadcast(intent, packagePath + PERMISSION_POSTFIX);
		}
	}

	/**
	 * Reads the stored app_tmp_del_lvs value from its own preferences file, so saveInfos clearing
	 * agoo_info does not erase it. It returns "" when the value was never set.
	 */
	@SuppressWarnings("deprecation")
	private synchronized static String getDelLVS(Context context) {
		SharedPreferences settings = context.getSharedPreferences(AGOO_DEL_LVS_STORAGE, Context.MODE_PRIVATE);
		String has = settings.getString(AGOO_DEL_LVS, "");
		return has;
	}

	/**
	 * Stores the value with a synchronous commit, under the same class lock as getDelLVS.
	 */
	@SuppressWarnings("deprecation")
	private synchronized static void setDelLVS(Context context, String has) {
		SharedPreferences settings = context.getSharedPreferences(AGOO_DEL_LVS_STORAGE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(AGOO_DEL_LVS, has);
		editor.commit();
	}

	/**
	 * Adds a device-dependent offset from PushUtils.getRandom(1800, deviceId) to end. A negative
	 * end is treated as 0. A result above MAX_TIME is rebuilt as MAX_TIME - 1800 + offset. Example
	 * with offset 600: end 86000 becomes 86600, which exceeds 86400, so it becomes 84600 + 600 =
	 * 85200.
	 */
	private int getEndTime(int end, String deviceId) {
		int time = 0;
		if (end < 0) {
			end = 0;
			time = PushUtils.getRandom(1800, deviceId);
			end += time;
		} else {
			time = PushUtils.getRandom(1800, deviceId);
			end += time;
			if (end > MAX_TIME) {
				end = MAX_TIME - 1800 + time;
			}
		}
		return end;
	}

	/**
	 * Applies each recognised config key to the client's MsgCenter. Each numeric key is parsed in
	 * its own try block, so one malformed value is printed and skipped without blocking the rest.
	 * It returns true when the client's mode changed, which tells callers to rewrite all saved
	 * state. bFirst is true at register and restore, and makes app_background apply immediately.
	 */
	private boolean updateConfig(ClientInfo info, boolean bFirst) {
		boolean bFullsave = false;
		if (info != null) {
			HashMap<String, String> config = info.getConfig();
			if (config != null) {
				try {
					final String strStartTime = config.get("start_time");
					final String strEndTime = config.get("end_time");
					// Both bounds are needed. Example: start "3600" becomes 3600 plus a
					// device-dependent offset, and end goes through getEndTime. A non-first update
					// passes true as the third setInterval argument.
					if (!TextUtils.isEmpty(strStartTime) && !TextUtils.isEmpty(strEndTime)) {
						int startTime = Integer.parseInt(strStartTime);
						// 最大半个小时随机时间
						startTime += PushUtils.getRandom(1800, info.getDeviceID());
						int endTime = Integer.parseInt(strEndTime);
						endTime = getEndTime(endTime, info.getDeviceID());
						// setInterval needs a non-null MsgCenter, so callers must attach one
						// before calling updateConfig.
						info.getMsgCenter().setInterval(startTime, endTime, !bFirst);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				try {
					final String strPull = config.get("pull_interval");
					if (!TextUtils.isEmpty(strPull)) {
						final int pullInterval = Integer.parseInt(strPull);
						info.getMsgCenter().setPullInterval(pullInterval);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				try {
					final String strMsgHeadOnly = config.get("msg_head_only");
					if (!TextUtils.isEmpty(strMsgHeadOnly)) {
						final int msgHeadOnly = Integer.parseInt(strMsgHeadOnly);
						// Any positive number turns head-only on; 0 or a negative number turns it
						// off.
						info.getMsgCenter().setMsgHeadOnly(msgHeadOnly > 0 ? true : false);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				Context context = info.getMsgCenter().getContext();
				// 处理临时删除的LVS
				String has = config.get("app_tmp_del_lvs");
				// A non-empty value is saved first, so the read below sees either this value or
				// one saved earlier.
				if (!TextUtils.isEmpty(has)) {
					setDelLVS(context, has);
				}
				String s = getDelLVS(context);
				// Only the exact string "false" disables it; an empty or any other stored value
				// enables it.
				if (!TextUtils.isEmpty(s) && TextUtils.equals(s, "false")) {
					info.getMsgCenter().setDelLVS(false);
				} else {
					info.getMsgCenter().setDelLVS(true);
				}
				try {
					final String strPush = config.get("push");
					if (!TextUtils.isEmpty(strPush)) {
						int push = Integer.parseInt(strPush);
						int oldMode = info.getMode();
						// A positive push maps to mode 0 and anything else to mode 1. Low battery
						// or PhoneInfo.hasWap forces the applied mode to 1 whatever push says.
						int newMode = (push > 0) ? 0 : 1;
						int finalMode = newMode;
						if ((mBatteryReceiver != null && !mBatteryReceiver.getBatteryOK()) || PhoneInfo.hasWap(mContext)) {
							finalMode = 1;
						}
						info.getMsgCenter().setMode(finalMode);
						// Compares the client's recorded mode with the requested mode, not with
						// the forced finalMode.
						if (info.getMode() != newMode) {
							bFullsave = true;
						}
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				try {
					// app_background is only considered when the del-LVS flag is off.
					if (!info.getMsgCenter().isDelLVS()) {
						final String strBack = config.get("app_background");
						if (!TextUtils.isEmpty(strBack)) {
							int oldMode = info.getMode();
							int back = Integer.parseInt(strBack);
							// A positive value maps to mode 1 and anything else to mode 0. On the
							// first pass, low battery or hasWap raises 0 to 1 for MsgCenter while
							// info keeps the unforced value.
							int newMode = (back > 0) ? 1 : 0;
							if (bFirst) {
								info.setMode(newMode);
								int mode = newMode;
								if (PhoneInfo.hasWap(mContext)
										|| (mBatteryReceiver != null && !mBatteryReceiver.getBatteryOK())) {
									if (newMode == 0) {
										mode = 1;
									}
								}
								info.getMsgCenter().setMode(mode);
							} else {
								// Later updates act only when the value differs from lastMode.
								// They record it at once, but MsgCenter is switched only when
								// MSG_MODE_WHAT fires after the delay.
								if (newMode != info.getLastMode()) {
									info.setLastMode(newMode);
									info.setMode(newMode);
									// 后台运行模式
									final android.os.Message msg = android.os.Message.obtain();
									msg.what = MSG_MODE_WHAT;
									msg.obj = info;
									// Removing by what alone cancels a pending mode change for any
									// client, not only this one.
									mHanlder.removeMessages(msg.what);
									mHanlder.sendMessageDelayed(msg, MODE_DELAYED_TIME);
									AgooLog.Logd(TAG, "sendMessageDelayed MODE_DELAYED_TIME");
								}
							}
							// Also flags a full save when app_background changed the recorded
							// mode.
							if (oldMode != info.getMode()) {
								bFullsave = true;
							}
						}
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		return bFullsave;
	}

	/**
	 * Stores the token first, so later subscription calls use it, then asks MsgCenter to bind; the
	 * reply arrives through onBind.
	 */
	private void handleBindUser(Intent i, String packagePath) {
		final ClientInfo info = mInfoMap.get(packagePath);
		if (info != null && info.isRegister()) {
			final String strToken = i.getStringExtra("token");
			info.setToken(strToken);
			info.getMsgCenter().bind(info.getToken());
		} else {
			final Intent intent = new Intent("android.taobao.agoo.intent.BIND_USER");
			intent.putExtra("ret_code", "ERROR_NOT_REGISTERED");
			intent.addCategory(packagePath);
			sendOrderedBroadcast(intent, packagePath + PERMISSION_POSTFIX);
		}

	}

	/**
	 * Clears the stored token before asking MsgCenter to unbind; the reply arrives through
	 * onUnbind.
	 */
	private void handleUnbindUser(Intent i, String packagePath) {
		final ClientInfo info = mInfoMap.get(packagePath);
		if (info != null && info.isRegister()) {
			info.setToken(null);
			info.getMsgCenter().unbind();
		} else {
			final Intent intent = new Intent("android.taobao.agoo.intent.UNBIND_USER");
			intent.putExtra("ret_code", "ERROR_NOT_REGISTERED");
			intent.addCategory(packagePath);
			sendOrderedBroadcast(intent, packagePath + PERMISSION_POSTFIX);
		}

	}

	/**
	 * Requests full contents for the given message IDs, which come back through onMessagesContent.
	 * A missing or empty ID array is rejected at once with ER_PARAM_MESSAGE_IDS.
	 */
	private void handleMsgContent(Intent i, String packagePath) {
		final ClientInfo info = mInfoMap.get(packagePath);
		if (info != null && info.isRegister()) {
			final String[] messageIds = i.getStringArrayExtra("message_ids");
			if (messageIds != null && messageIds.length > 0) {
				info.getMsgCenter().getMsgContent(messageIds);
			} else {
				// ER_PARAM_MESSAGE_IDS
				final Intent intent = new Intent("android.taobao.agoo.intent.MESSAGE_CONTENT");
				intent.putExtra("ret_code", "ER_PARAM_MESSAGE_IDS");
				intent.addCategory(packagePath);
				sendOrderedBroadcast(intent, packagePath + PERMISSION_POSTFIX);
			}
		} else {
			final Intent intent = new Intent("android.taobao.agoo.intent.MESSAGE_CONTENT");
			intent.putExtra("ret_code", "ERROR_NOT_REGISTERED");
			intent.addCategory(packagePath);
			sendOrderedBroadcast(intent, packagePath + PERMISSION_POSTFIX);
		}
	}

	/**
	 * Gets the MsgCenter from MsgCenter.getInstance(), initialises it with this client's push and
	 * pull URLs, version and app key, and attaches observers bound to the package path.
	 */
	private MsgCenter newMsgCenter(String version, final String packagePath, String appKey) {
		MessageObserver messageObserver = new MessageObserverImpl(packagePath);
		MsgCenterObserver msgCenterObserver = new MsgCenterObserverImpl(packagePath);

		MsgCenter msgCenter = MsgCenter.getInstance();
		msgCenter.init(getApplication(), PushUtils.getPushUrl(mContext), PushUtils.getPullUrl(mContext),
				new MsgCenter.IDeviceID() {

					@Override
					public String getDeviceId() {
						// Looks the device ID up on every call instead of capturing it. After the
						// client is unregistered this returns null.
						final ClientInfo info = mInfoMap.get(packagePath);
						if (info != null) {
							return info.getDeviceID();
						}
						return null;
					}

				}, version, appKey);
		msgCenter.registerMessageObserver(messageObserver);
		msgCenter.registerMsgCenterObserver(msgCenterObserver);
		return msgCenter;
	}

	/**
	 * Sends a REGISTRATION broadcast carrying the given ret_code to the package.
	 */
	private void sendRegisterRet(String packagePath, String strRet) {
		final Intent intent = new Intent("android.taobao.agoo.intent.REGISTRATION");
		intent.putExtra("ret_code", strRet);
		intent.addCategory(packagePath);
		sendOrderedBroadcast(intent, packagePath + PERMISSION_POSTFIX);
	}

	/**
	 * Removes the client from the map, then destroys it, then saves. The order matters: saveInfos
	 * writes only what is still in the map, so the removed client drops out of storage. A null
	 * info does nothing.
	 */
	private void unregister(ClientInfo info) {
		if (info != null) {
			mInfoMap.remove(info.getPackagePath());
			info.destroy();
			saveInfos(false);
		}
	}

	/**
	 * Default form: an out-of-date or not-registered state is reported with the service's own
	 * codes instead of the raw code.
	 */
	private String dealWithAgooRetCode(String strRet, String packagePath) {
		return dealWithAgooRetCode(strRet, packagePath, true);
	}

	/**
	 * Maps a MsgCenter result code to the ret_code sent to the client, unregistering it on fatal
	 * errors. ER_DEVICE_APP_NOT_MATCH clears a managed device ID, unregisters, and passes the code
	 * through. Internal errors unregister; the three device-ID errors also clear a managed ID.
	 * Example: when clearOvertime is true and the ID is managed, ER_DEVICE_NOT_FOUND becomes
	 * ERROR_REGISTERED_OUT_OF_DATE. When it is false (onRegister), the raw code is kept.
	 */
	private String dealWithAgooRetCode(String strRet, String packagePath, boolean clearOvertime) {

		final ClientInfo info = mInfoMap.get(packagePath);
		String strErrcode = "";
		if (info != null && TextUtils.equals(strRet, "ER_DEVICE_APP_NOT_MATCH")) {
			if (info.isDeviceManager()) {
				mDeviceIDManager.clear(this, info.getAppKey());
			}
			unregister(info);
			strErrcode = strRet;
		} else if (PushUtils.isInternalError(strRet)) {
			if (info != null
					&& (TextUtils.equals(strRet, "ER_PARAM_DEVICE_ID")
							|| TextUtils.equals(strRet, "ER_DEVICE_DEV_ID_NOT_MATCH") || TextUtils
								.equals(strRet, "ER_DEVICE_NOT_FOUND"))) {
				if (info.isDeviceManager()) {
					strErrcode = clearOvertime ? "ERROR_REGISTERED_OUT_OF_DATE" : strRet;
					// 清理掉device_id,需要重新获取
					mDeviceIDManager.clear(this, info.getAppKey());
					unregister(info);
				} else {
					strErrcode = strRet;
					unregister(info);
				}
			} else {
				strErrcode = clearOvertime ? "ERROR_REGISTERED_OUT_OF_DATE" : strRet;
				unregister(info);
			}
		} else {
			// With no internal error, a client that is missing or not yet registered is reported
			// as ERROR_NOT_REGISTERED, except when clearOvertime is false.
			if (clearOvertime && (info == null || !info.isRegister())) {
				strErrcode = "ERROR_NOT_REGISTERED";
			} else {
				strErrcode = strRet;
			}
		}
		return strErrcode;
	}

	/**
	 * Receives pushed messages for one package and broadcasts them with the mapped result code.
	 */
	private class MessageObserverImpl implements MessageObserver {
		private static final String TAG = "MessageObserverImpl";
		private String mPackagePath;

		public MessageObserverImpl(String packagePath) {
			mPackagePath = packagePath;
		}

		@Override
		public int onMessages(String ret, Message[] messages) {
			AgooLog.Logd(TAG, "onPushMessage");
			// Read before dealWithAgooRetCode, which may unregister and remove the entry.
			final ClientInfo info = mInfoMap.get(mPackagePath);
			String strErrcode = dealWithAgooRetCode(ret, mPackagePath);
			if (null != info && null != info.getMsgCenter()) {
				// On any non-SUCCESS result, a client in mode 0 is moved to mode 1.
				if (info.getMsgCenter().getMode() == 0 && !TextUtils.equals(strErrcode, "SUCCESS")) {
					info.getMsgCenter().setMode(1);
				}
			}
			// ACTION_AGOO_MESSAGE 接收到泛推消息
			final Intent intent = new Intent("android.taobao.agoo.intent.MESSAGE");
			// Messages are forwarded even when the result code is an error.
			intent.putExtra("messages", messages);

			intent.putExtra("ret_code", strErrcode);

			intent.addCategory(mPackagePath);
			sendOrderedBroadcast(intent, mPackagePath + PERMISSION_POSTFIX);
			return 0;
		}

	}

	/**
	 * Turns each MsgCenter callback for one package into the matching reply broadcast, with the
	 * result code mapped by dealWithAgooRetCode; every callback returns 0.
	 */
	private class MsgCenterObserverImpl implements MsgCenterObserver {
		private static final String TAG = "MsgCenterObserverImpl";
		private String mPackagePath;

		public MsgCenterObserverImpl(String packagePath) {
			super();
			this.mPackagePath = packagePath;
		}

		@Override
		public int onSubscribe(String ret, Subscibe.SUBSCRIBE_STATUS status, List<Subscibe> list) {
			// ACTION_GET_SUBSCIRBE 当成功获取标签成功以后
			AgooLog.Logd(TAG, "fetchSubcribe");
			String strErrcode = dealWithAgooRetCode(ret, mPackagePath);
			final Intent intent = new Intent("android.taobao.agoo.intent.GET_SUBSCIRBE");
			intent.putExtra("ret_code", strErrcode);
			if (list != null) {
				// The cast assumes MsgCenter hands back an ArrayList.
				intent.putParcelableArrayListExtra("subcribe_list", (ArrayList<Subscibe>) list);
			}
			if (status != null) {
				intent.putExtra("subcribe_status", status.toString());
			}

			intent.addCategory(mPackagePath);
			sendOrderedBroadcast(intent, mPackagePath + PERMISSION_POSTFIX);
			return 0;
		}

		@Override
		public int onUpdateSubscribe(String ret, Subscibe.SUBSCRIBE_STATUS status, List<Subscibe> list) {
			// ACTION_UPDATE_SUBSCIRBE 当更新标签成功以后
			AgooLog.Logd(TAG, "updateSubcribe");
			String strErrcode = dealWithAgooRetCode(ret, mPackagePath);
			final Intent intent = new Intent("android.taobao.agoo.intent.UPDATE_SUBSCIRBE");
			intent.putExtra("ret_code", strErrcode);
			if (list != null) {
				intent.putParcelableArrayListExtra("subcribe_list", (ArrayList<Subscibe>) list);
			}
			if (status != null) {
				intent.putExtra("subcribe_status", status.toString());
			}

			intent.addCategory(mPackagePath);
			sendOrderedBroadcast(intent, mPackagePath + PERMISSION_POSTFIX);
			return 0;
		}

		/**
		 * Completes handleRegister. SUCCESS marks the client registered and saves it. The code is
		 * mapped with clearOvertime false, so the raw code reaches the caller. Any other result
		 * unregisters the client if it is still present. Receiving starts only for a client that
		 * ended up registered.
		 */
		@Override
		public int onRegister(String ret) {
			AgooLog.Logd(TAG, "onRegister");
			final ClientInfo info = mInfoMap.get(mPackagePath);
			if (info != null && TextUtils.equals(ret, "SUCCESS")) {
				info.setRegister(true);
				saveInfos(false);
			}
			String strErrcode = dealWithAgooRetCode(ret, mPackagePath, false);

			// The containsKey check avoids a second unregister when dealWithAgooRetCode has
			// already removed the client.
			if (!TextUtils.equals(strErrcode, "SUCCESS") && mInfoMap.containsKey(mPackagePath)) {
				unregister(info);
			}
			sendRegisterRet(mPackagePath, strErrcode);
			if (info != null && info.isRegister()) {
				info.getMsgCenter().startReceiveMsg();
			}
			return 0;
		}

		@Override
		public int onBind(String ret) {
			// ACTION_BIND_USER 绑定自定义用户的消息
			AgooLog.Logd(TAG, "onBind");
			String strErrcode = dealWithAgooRetCode(ret, mPackagePath);
			final Intent intent = new Intent("android.taobao.agoo.intent.BIND_USER");
			intent.putExtra("ret_code", strErrcode);

			intent.addCategory(mPackagePath);
			sendOrderedBroadcast(intent, mPackagePath + PERMISSION_POSTFIX);
			return 0;
		}

		@Override
		public int onMessagesContent(String ret, Message[] messages) {
			// ACTION_MESSAGE_CONTENT 获取消息的内容而不再等着推送
			AgooLog.Logd(TAG, "onMessagesContent");
			String strErrcode = dealWithAgooRetCode(ret, mPackagePath);
			final Intent intent = new Intent("android.taobao.agoo.intent.MESSAGE_CONTENT");
			intent.putExtra("ret_code", strErrcode);
			intent.putExtra("messages", messages);

			intent.addCategory(mPackagePath);
			sendOrderedBroadcast(intent, mPackagePath + PERMISSION_POSTFIX);
			return 0;
		}

		@Override
		public int onUnbind(String ret) {
			// ACTION_UNBIND_USER 解绑自定义用户的消息
			AgooLog.Logd(TAG, "onUnbind");
			String strErrcode = dealWithAgooRetCode(ret, mPackagePath);
			final Intent intent = new Intent("android.taobao.agoo.intent.UNBIND_USER");
			intent.putExtra("ret_code", strErrcode);

			intent.addCategory(mPackagePath);
			sendOrderedBroadcast(intent, mPackagePath + PERMISSION_POSTFIX);
			return 0;
		}

	}

	/**
	 * Tracks battery state for the mode rules in updateConfig, handleMessage and restartAll. Every
	 * low or okay broadcast re-applies modes through restartAll(false).
	 */
	private class BatteryReceiver extends BroadcastReceiver {

		/**
		 * Starts true and is volatile because it is read from code outside this receiver.
		 */
		private volatile boolean mBatteryOK = true;

		public boolean getBatteryOK() {
			return mBatteryOK;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (TextUtils.equals(action, Intent.ACTION_BATTERY_LOW)) {
				AgooLog.Logd(TAG, "ACTION_BATTERY_LOW");
				mBatteryOK = false;
				restartAll(false);
			} else if (TextUtils.equals(action, Intent.ACTION_BATTERY_OKAY)) {
				AgooLog.Logd(TAG, "ACTION_BATTERY_OKAY");
				mBatteryOK = true;
				restartAll(false);
			}
		}
	}

	/**
	 * Reacts to connectivity changes by scheduling restartAll(true) 15 seconds after WiFi or
	 * mobile reports CONNECTED.
	 */
	private class NetworkReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String reason = intent.getStringExtra(ConnectivityManager.EXTRA_REASON);
			AgooLog.Logd(TAG, "NetworkChangeListener action:" + action + "---" + reason);

			// Only the first delivery after registration is logged and skipped; later ones check
			// the networks.
			if (mNetRecvCount++ == 0) {
				AgooLog.Logd(TAG, "NetworkChangeListener fisrt receive");
			} else {
				ConnectivityManager manager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (manager != null) {
					NetworkInfo netinfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					if (netinfo != null) {
						NetworkInfo.DetailedState state = netinfo.getDetailedState();
						if (NetworkInfo.DetailedState.CONNECTED == state) {
							AgooLog.Logd(TAG, "NetworkChangeListener new available apn:[" + netinfo.getExtraInfo()
									+ "]");
							mHanlder.removeMessages(MSG_NET_AVAIALBE_WHAT);
							mHanlder.sendEmptyMessageDelayed(MSG_NET_AVAIALBE_WHAT, NET_AVAIALBE_DELAYED_TIME);
							// Returns once WiFi is connected, so mobile is checked only when WiFi
							// is not.
							return;
						}
					}
					netinfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					if (netinfo != null) {
						NetworkInfo.DetailedState state = netinfo.getDetailedState();
						if (NetworkInfo.DetailedState.CONNECTED == state) {
							AgooLog.Logd(TAG, "NetworkChangeListener new available apn:[" + netinfo.getExtraInfo()
									+ "]");
							mHanlder.removeMessages(MSG_NET_AVAIALBE_WHAT);
							mHanlder.sendEmptyMessageDelayed(MSG_NET_AVAIALBE_WHAT, NET_AVAIALBE_DELAYED_TIME);
						}
					}

				}
			}
		}
	}

	/**
	 * Runs the delayed work: a deferred mode change for one client, the post-create restore, or
	 * the debounced network restart. It returns true only for MSG_MODE_WHAT.
	 */
	@Override
	public boolean handleMessage(android.os.Message msg) {
		boolean bRet = true;
		if (msg.what == MSG_MODE_WHAT) {
			ClientInfo info = (ClientInfo) msg.obj;
			if (info != null) {
				int newMode = info.getMode();
				// hasWap always forces mode 1; low battery forces mode 1 only when the pending
				// mode is 0.
				if (PhoneInfo.hasWap(mContext)
						|| (mBatteryReceiver != null && !mBatteryReceiver.getBatteryOK() && newMode == 0)) {
					newMode = 1;
				}
				if (null != info.getMsgCenter() && info.isRegister()) {
					info.getMsgCenter().setMode(newMode);
				}
			}
		} else if (msg.what == MSG_RESTORE_WHAT) {
			restoreInfo();
			bRet = false;
		} else if (msg.what == MSG_NET_AVAIALBE_WHAT) {
			restartAll(true);
			bRet = false;
		} else {
			bRet = false;
		}
		return bRet;
	}

	/**
	 * Re-applies each registered client's receive mode; synchronized because both the receivers
	 * and the Handler call it. It skips every client when there is no network. Low battery or WAP
	 * forces mode 1. A client is restarted (stop, set mode, start) when its MsgCenter's mode
	 * differs from the computed one, or always when bForceSet is true, as after a network change.
	 */
	private synchronized void restartAll(boolean bForceSet) {
		if (mInfoMap != null) {
			boolean hasConnectned = PhoneInfo.checkNetWork(mContext);
			boolean useWap = PhoneInfo.hasWap(mContext);
			Iterator<Map.Entry<String, ClientInfo>> it = mInfoMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, ClientInfo> entry = it.next();
				ClientInfo client = entry.getValue();
				if (client != null) {
					AgooLog.Logd(TAG, "client :[" + client.toString() + "]");
					if (client.isRegister()) {

						if (!hasConnectned) {
							AgooLog.Logd(TAG, "network connect failed");
							continue;
						}
						if (useWap) {
							AgooLog.Logd(TAG, "start network is *wap");
						}

						int mode = client.getMode();
						if ((mBatteryReceiver != null && !mBatteryReceiver.getBatteryOK()) || useWap) {
							mode = 1;
						}

						// Restarting only on a mode difference means battery broadcasts leave
						// clients already in the right mode untouched.
						if ((null != client.getMsgCenter() && client.getMsgCenter().getMode() != mode) || bForceSet) {
							client.getMsgCenter().stopReceiveMsg();
							client.getMsgCenter().setMode(mode);
							client.getMsgCenter().startReceiveMsg();
						}
					}
				}
			}
		}
	}
}
