/*
 * Keeps the latest CDN and Mtop request times, thresholds, meter interval, blend factor, server
 * URLs and on/off switch. Each setter also persists its value in the "MtopConfigStore" preferences
 * under keys prefixed "SPEED_MODEL_STORE.", and the constructor reloads those values together with
 * the last saved verdict. SpeedMeter writes times through the setters. getSpeed turns the times
 * into Fast or Slow and, on its main path, persists a changed verdict's code and schedules a
 * Monitor quality notification through DelayTaskMgr.
 */
package anetwork.channel.monitor.speed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import anetwork.channel.http.NetworkStatusHelper.NetworkStatus;
import anetwork.channel.monitor.Monitor;
import anetwork.channel.task.DelayTaskMgr;
import anetwork.channel.task.Task;

import java.util.Map;

/**
 * 测速模型
 */
class SpeedModel {
	public static final String MTOP_THRESHOLD_KEY = "Monitor_Speed_MtopThreshold";
	public static final String CDN_THRESHOLD_KEY = "Monitor_Speed_CdnThreshold";
	public static final String METER_DELAY_TIME_KEY = "Monitor_Speed_MeterDelayTime";
	public static final String MTOP_NETWORK_TIME_KEY = "Monitor_Speed_MtopNetworkTime";
	public static final String CDN_NETWORK_TIME_KEY = "Monitor_Speed_CDNNetworkTime";
	public static final String A_KEY = "Monitor_Speed_a";
	public static final String MTOP_SERVER_URL = "Monitor_Speed_Mtop_Server_Url";
	public static final String CDN_SERVER_URL = "Monitor_Speed_CDN_Server_Url";
	public static final String NETWORK_STATE = "Monitor_Speed_State";
	public static final String SPEED_SWITCH =  "Monitor_Speed";

	/**
	 * Default thresholds in milliseconds: a blended time above 1200 counts as Slow.
	 */
	private long mtopThreshold = 1200;
	private long cdnThreshold = 1200;
	/**
	 * Five minutes in milliseconds (300000), also the floor applied by getMeterDelayTime.
	 */
	private int meterDelayTime = 5 * 60 * 1000;

	private long mtopNetworkTime;
	private long cdnNetworkTime;
	/**
	 * Weight of the previous sample in getSpeed's blend; the new sample gets 1 - aFactor.
	 */
	private float aFactor = 0.4f;

	private long mtopNetworkTimeLast;

	private long cdnNetworkTimeLast;

	private String mtopServerUrl = "http://api-status.example/status";
	private String cdnServerUrl ="http://cdn-status.example/status?SERVICE=tengine";

	private NetworkStatus networkStatus = NetworkStatus.NONE;
	private Context context;

	private SharedPreferences preferences;
	private String switchState;

	private NetworkSpeed currentSpeed;

	public SpeedModel(Context context) {
		this.context = context;
		preferences = this.context.getSharedPreferences("MtopConfigStore",
				Context.MODE_PRIVATE);
		loadConfig();
	}

	public NetworkSpeed getSpeed() {

		NetworkSpeed newSpeed;
		// On 2G the verdict is Slow without looking at times; a notification is scheduled only for
		// a Fast-to-Slow change, and nothing is persisted.
		if (is2G()) {

			if (currentSpeed == NetworkSpeed.Fast) {
				DelayTaskMgr.schedule(new Task(new Runnable() {
					@Override
					public void run() {
						Monitor.NotifyNetworkQualityChanged(NetworkSpeed.Slow);
					}
				}));
			}

			currentSpeed = NetworkSpeed.Slow;
			newSpeed = NetworkSpeed.Slow;

			return newSpeed;
		}

		newSpeed = currentSpeed == null ? NetworkSpeed.Fast : currentSpeed;

		if(cdnNetworkTime > 0 && mtopNetworkTime > 0) {
			long cdnSpeed = cdnNetworkTime;
			long mtopSpeed = mtopNetworkTime;

			//累计速度
			if(cdnNetworkTimeLast > 0) {
				// Example with aFactor 0.4: last 1000 and current 1500 blend to 0.4*1000 +
				// 0.6*1500 = 1300, above the default 1200, so Slow.
				cdnSpeed = (long)(aFactor*cdnNetworkTimeLast + (1-aFactor)*cdnNetworkTime);
			}

			if (mtopNetworkTimeLast > 0) {
				mtopSpeed = (long)(aFactor*mtopNetworkTimeLast + (1-aFactor)*mtopNetworkTime);
			}

			//阀值判断, 只要其中一个超过阀值, 则认为是Slow
			if (cdnSpeed > cdnThreshold || mtopSpeed > mtopThreshold) {
				newSpeed = NetworkSpeed.Slow;
			}else {
				newSpeed = NetworkSpeed.Fast;
			}
		} else if(cdnNetworkTime <=0 && mtopNetworkTime <= 0) { // 都不网络可达
			// Both times non-positive, as after resetTimes or two failed requests, means Slow;
			// this branch returns before persisting or notifying.
			newSpeed = NetworkSpeed.Slow;
			return newSpeed;
		} else {
			//一个可达一个不可达
			// 判断有无网络
			if (networkStatus != NetworkStatus.NONE && networkStatus != NetworkStatus.NO) {
				// 有网情况下 认为是Slow
				newSpeed = NetworkSpeed.Slow;
			} else {
				// 无网情况下 用最长时间与mtop阀值比较
				long maxSpeed = Math.max(cdnNetworkTime, mtopNetworkTime);

				// With a connection recorded, one failed target already means Slow; with status
				// NONE or NO, the larger, positive time is compared to mtopThreshold, so cdn -1
				// and mtop 1500 give Slow while 900 keeps the previous verdict.
				if (maxSpeed > this.mtopThreshold) {
					newSpeed = NetworkSpeed.Slow;
				}
			}
		}

		// The code is persisted so the next construction restores this verdict in loadConfig.
		if (newSpeed.getCode() != currentSpeed.getCode()) {
			putInt(NETWORK_STATE, newSpeed.getCode());
		}

		if (currentSpeed != newSpeed) {
			final NetworkSpeed notifySpeed = newSpeed;
			// The notification is queued through DelayTaskMgr rather than made directly inside
			// getSpeed.
			DelayTaskMgr.schedule(new Task(new Runnable() {
				@Override
				public void run() {
					Monitor.NotifyNetworkQualityChanged(notifySpeed);
				}
			}));
		}

		currentSpeed = newSpeed;
		return newSpeed;
	}

	public boolean is2G() {
		return networkStatus.is2G();
	}

	public long getCdnNetworkTime() {
		return cdnNetworkTime;
	}

	public long getMtopNetworkTime() {
		return mtopNetworkTime;
	}

	public int getMeterDelayTime() {
		// Any interval at or below five minutes, such as a configured 60000, is raised to 300000;
		// only larger values pass through.
		if (meterDelayTime <= 5 * 60 * 1000) {
			meterDelayTime = 5 * 60 * 1000;
		}

		return meterDelayTime;
	}

	public void setMtopNetworkTime(long mtopNetworkTime) {
		// The old time moves to the Last field before being overwritten, giving getSpeed the
		// previous sample to blend with.
		this.mtopNetworkTimeLast = this.mtopNetworkTime;
		this.mtopNetworkTime = mtopNetworkTime;

		putLong(MTOP_NETWORK_TIME_KEY, mtopNetworkTime);
	}

	public void setCdnNetworkTime(long CDNNetworkTime) {
		this.cdnNetworkTimeLast = this.cdnNetworkTime;
		this.cdnNetworkTime = CDNNetworkTime;

		putLong(CDN_NETWORK_TIME_KEY, CDNNetworkTime);
	}

	public void setMeterDelayTime(int mmeterDelayTime) {
		this.meterDelayTime = mmeterDelayTime;
		putInt(METER_DELAY_TIME_KEY, mmeterDelayTime);
	}

	public void setMtopThreshold(long mmtopThreshold) {
		this.mtopThreshold = mmtopThreshold;
		putLong(MTOP_THRESHOLD_KEY, mmtopThreshold);
	}

	public void setCdnThreshold(long mcdnThreshold) {
		this.cdnThreshold = mcdnThreshold;
		putLong(CDN_THRESHOLD_KEY, mcdnThreshold);
	}

	public void setAFactor(float factor) {
		this.aFactor = factor;
		putFloat(A_KEY, factor);
	}

	public String getMtopServerUrl() {
		return mtopServerUrl;
	}

	public void setMtopServerUrl(String mtopServerUrl) {
		this.mtopServerUrl = mtopServerUrl;
		putString(MTOP_SERVER_URL, mtopServerUrl);
	}

	public String getCdnServerUrl() {
		return cdnServerUrl;
	}

	public void setCdnServerUrl(String CDNServerUrl) {
		this.cdnServerUrl = CDNServerUrl;
		putString(CDN_SERVER_URL, CDNServerUrl);
	}

	public boolean isOff() {
		// Only the exact, case-sensitive string "off" turns metering off; a missing switch means
		// on.
		return switchState == null ? false : "off".equals(switchState);
	}

	private void commitEditor(SharedPreferences.Editor editor) {
		// apply writes asynchronously on GINGERBREAD and later; older platforms fall back to the
		// blocking commit.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			editor.apply();
		} else {
			editor.commit();
		}
	}

	public void putInt(String key, int value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("SPEED_MODEL_STORE." + key, value);

		commitEditor(editor);

	}

	public int getInt(String key, int defValue) {
		String trueKey = "SPEED_MODEL_STORE." + key;
		return preferences.getInt(trueKey, defValue);
	}

	public void putLong(String key, long value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("SPEED_MODEL_STORE." + key, value);

		commitEditor(editor);

	}

	public long getLong(String key, long defValue) {
		String trueKey = "SPEED_MODEL_STORE." + key;
		return preferences.getLong(trueKey, defValue);
	}

	public void putFloat(String key, float value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putFloat("SPEED_MODEL_STORE." + key, value);

		commitEditor(editor);

	}

	public float getFloat(String key, float defValue) {
		String trueKey = "SPEED_MODEL_STORE." + key;
		return preferences.getFloat(trueKey, defValue);
	}

	public void putString(String key, String value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("SPEED_MODEL_STORE." + key, value);

		commitEditor(editor);

	}

	public String getString(String key, String defValue) {
		String trueKey = "SPEED_MODEL_STORE." + key;
		return preferences.getString(trueKey, defValue);
	}

	public void loadConfig() {
		String key = "SPEED_MODEL_STORE.";
		// Each field is replaced only when its prefixed key exists, so defaults remain for keys
		// never written.
		if (preferences.contains(key + CDN_NETWORK_TIME_KEY)) {
			// Restored times become the Last values at the first new measurement, so blending
			// carries across restarts.
			cdnNetworkTime = getLong(CDN_NETWORK_TIME_KEY, 0);
		}

		if (preferences.contains(key + MTOP_NETWORK_TIME_KEY)) {
			mtopNetworkTime = getLong(MTOP_NETWORK_TIME_KEY, 0);
		}

		if (preferences.contains(key + MTOP_THRESHOLD_KEY)) {
			mtopThreshold = getLong(MTOP_THRESHOLD_KEY, 0);
		}

		if (preferences.contains(key + CDN_THRESHOLD_KEY)) {
			cdnThreshold = getLong(CDN_THRESHOLD_KEY, 0);
		}

		if (preferences.contains(key + METER_DELAY_TIME_KEY)) {
			meterDelayTime = getInt(METER_DELAY_TIME_KEY, meterDelayTime);
		}

		if (preferences.contains(key + A_KEY)) {
			aFactor = getFloat(A_KEY, 0.4f);
		}

		if (preferences.contains(key + CDN_SERVER_URL)) {
			cdnServerUrl = getString(CDN_SERVER_URL, cdnServerUrl);
		}

		if (preferences.contains(key + MTOP_SERVER_URL)) {
			mtopServerUrl = getString(MTOP_SERVER_URL, mtopServerUrl);
		}

		if (preferences.contains(key + SPEED_SWITCH)) {
			switchState = getString(SPEED_SWITCH, "");
		}

		// The verdict code saved by getSpeed is restored, with Fast's code as the default.
		int code = getInt(NETWORK_STATE, NetworkSpeed.Fast.getCode());

		currentSpeed = NetworkSpeed.valueOfCode(code);
	}

	public void setConfig(Map<String,String> config) {
		// A null map changes nothing. Keys are applied in this order and each is persisted at
		// once, so a bad number throws NumberFormatException, leaving earlier keys saved and later
		// ones skipped; Monitor.setMonitorConfig catches it.
		if(config != null) {
			if (config.containsKey(MTOP_THRESHOLD_KEY)) {
				setMtopThreshold(Long.parseLong(config.get(MTOP_THRESHOLD_KEY)));
			}
			if (config.containsKey(CDN_THRESHOLD_KEY)) {
				setCdnThreshold(Long.parseLong(config.get(CDN_THRESHOLD_KEY)));
			}
			if (config.containsKey(METER_DELAY_TIME_KEY)) {
				setMeterDelayTime(Integer.parseInt(config.get(METER_DELAY_TIME_KEY)));
			}
			if (config.containsKey(A_KEY)) {
				setAFactor(Float.parseFloat(config.get(A_KEY)));
			}
			if (config.containsKey(CDN_SERVER_URL)) {
				setCdnServerUrl(config.get(CDN_SERVER_URL));
			}
			if (config.containsKey(MTOP_SERVER_URL)) {
				setMtopServerUrl(config.get(MTOP_SERVER_URL));
			}
			if (config.containsKey(SPEED_SWITCH)) {
				// The switch has no setter; it is stored as given and takes effect at the next
				// isOff check.
				switchState = config.get(SPEED_SWITCH);
				putString(SPEED_SWITCH, switchState);
			}
		}
	}

	public NetworkStatus getNetworkStatus() {
		return networkStatus;
	}

	public void setNetworkStatus(NetworkStatus networkStatus) {
		this.networkStatus = networkStatus;
	}

	public void resetTimes() {
		// All four times become -1, so getSpeed's both-unreachable branch answers Slow and the
		// next samples are not blended with pre-reset ones.
		this.cdnNetworkTimeLast = -1;
		this.mtopNetworkTimeLast = -1;
		this.mtopNetworkTime = -1;
		this.cdnNetworkTime = -1;
	}
}
