/*
 * Thin wrapper over private SharedPreferences files named by spName, storing string and long
 * values and deciding whether a saved timestamp is older than 30 minutes. Reads return "" or 0
 * when the key is absent or holds another type.
 */
package android.taobao.windvane.config.remote;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

	public class ConfigStorage {
		/**
		 * 1,800,000 ms is 30 minutes.
		 */
		private static final int EXPIRE_TIME = 1800000;
		private Application context;

		public ConfigStorage(Application context) {
			this.context = context;
		}

		public void putStringVal(String spName, String configKey, String configVal) {
			// A null file or key name makes the write a silent no-op.
			if (spName == null || configKey == null) {
				return;
			}
			SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(configKey, configVal);
			// commit writes synchronously before returning.
			editor.commit();
		}
		
		public void putLongVal(String spName, String configKey, long configVal){
			if (spName == null || configKey == null) {
				return;
			}
			SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putLong(configKey, configVal);
			editor.commit();
		}

		public String getStringVal(String spName, String configKey) {
			SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
			String val = "";
			try {
				val = sharedPreferences.getString(configKey, "");
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
			return val;
		}

		public long getLongVal(String spName, String configKey) {
			SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
			long val = 0;
			try {
				val = sharedPreferences.getLong(configKey, 0);
			} catch (ClassCastException e) {
				e.printStackTrace();
			}
			return val;
		}

		/**
		 * Judge the whether a configuration is expired(the default is half an hour).
		 */
		public boolean isExpired(long time) {
			long interval = System.currentTimeMillis() - time;
			// A negative interval, a saved time in the future such as after the clock moved back,
			// also counts as expired. Example: saved at 1,000,000 and now 2,900,001 gives
			// 1,900,001, above 1,800,000, so expired.
			if (interval > EXPIRE_TIME || interval < 0) {
				return true;
			} else {
				return false;
			}
		}
	}
