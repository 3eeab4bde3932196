/*
 * Wraps the security SDK's dynamic and static data stores behind static getters and setters that
 * tolerate null. init must run first: until it obtains the components, every put is silently
 * dropped and every get returns null. The getters return wrapper types, so null can signal an
 * uninitialized store or a null key. Strings are written through a marker, so a null value can
 * still be put.
 */
package com.taobao.arpc.util;

import android.app.Application;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.dynamicdatastore.IDynamicDataStoreComponent;
import com.taobao.wireless.security.sdk.staticdatastore.IStaticDataStoreComponent;

public class DynamicDataStoreUtil {
	public static IDynamicDataStoreComponent dynamicDataStore = null;
	public static IStaticDataStoreComponent staticDataStore = null;

	/**
	 * Sentinel character embedded in the marker string that stands for a stored null.
	 */
	private static char defaultNull = (char) 291;

	/**
	 * Synchronized, so concurrent callers fetch the components only once; if the manager is
	 * unavailable, both fields stay null and a later call tries again.
	 */
	public synchronized static void init(Application pApplication) {
		if (dynamicDataStore == null) {
			SecurityGuardManager mSecurityGuardManager = SecurityGuardManager.getInstance(pApplication);
			if (mSecurityGuardManager != null) {
				dynamicDataStore = mSecurityGuardManager.getDynamicDataStoreComp();
				staticDataStore = mSecurityGuardManager.getStaticDataStoreComp();
			}
		}
	}

	public static void putString(String pKey, String pValue) {
		if (pValue == null) {
			// The store receives "@", the sentinel and "null" in place of null; getString turns
			// this marker back into null.
			pValue = "@" + defaultNull + "null";
		}
		if (dynamicDataStore != null && pKey != null) {
			dynamicDataStore.putString(pKey, pValue);
		}
	}

	public static String getString(String pKey) {
		String result = null;
		if (dynamicDataStore != null && pKey != null) {
			result = dynamicDataStore.getString(pKey);
			if (result != null) {
				// Any stored value equal to the marker reads as null, just as if null had been
				// put.
				if (result.equals("@" + defaultNull + "null")) {
					result = null;
				}
			}
		}
		return result;
	}

	public static void putBoolean(String pKey, boolean pValue) {
		if (dynamicDataStore != null && pKey != null) {
			dynamicDataStore.putBoolean(pKey, pValue);
		}
	}

	public static Boolean getBoolean(String pKey) {
		Boolean result = null;
		if (dynamicDataStore != null && pKey != null) {
			// The result is null when the store is uninitialized or the key is null; otherwise it
			// is whatever the store returns.
			result = dynamicDataStore.getBoolean(pKey);
		}
		return result;
	}

	public static void putFloat(String pKey, float pValue) {
		if (dynamicDataStore != null && pKey != null) {
			dynamicDataStore.putFloat(pKey, pValue);
		}
	}

	public static Float getFloat(String pKey) {
		Float result = null;
		if (dynamicDataStore != null && pKey != null) {
			result = dynamicDataStore.getFloat(pKey);
		}
		return result;
	}

	public static void putInt(String pKey, int pValue) {
		if (dynamicDataStore != null && pKey != null) {
			dynamicDataStore.putInt(pKey, pValue);
		}
	}

	public static Integer getInt(String pKey) {
		Integer result = null;
		if (dynamicDataStore != null && pKey != null) {
			result = dynamicDataStore.getInt(pKey);
		}
		return result;
	}

	public static void putByteArray(String pKey, byte[] pValue) {
		// Unlike putString, a null array is not encoded; the store is not called, so any earlier
		// value for the key stays in place.
		if (dynamicDataStore != null && pKey != null && pValue != null) {
			dynamicDataStore.putByteArray(pKey, pValue);
		}
	}

	public static byte[] getByteArray(String pKey) {
		byte[] result = null;
		if (dynamicDataStore != null && pKey != null) {
			result = dynamicDataStore.getByteArray(pKey);
		}
		return result;
	}

	public static void putLong(String pKey, long pValue) {
		if (dynamicDataStore != null && pKey != null) {
			dynamicDataStore.putLong(pKey, pValue);
		}
	}

	public static Long getLong(String pKey) {
		Long result = null;
		if (dynamicDataStore != null && pKey != null) {
			result = dynamicDataStore.getLong(pKey);
		}
		return result;
	}

	public static String getStaticString(String pKey) {
		String result = null;
		// This reads from the static store, and unlike the dynamic getters it passes the key on
		// even when it is null.
		if (staticDataStore != null) {
			result = staticDataStore.getExtraData(pKey);
		}
		return result;
	}
}
