/*
 * Holds the push SDK's persisted settings and small helpers. Endpoint type, app version, push key
 * and user token live in private SharedPreferences files, and each write goes through commit.
 * getPushUrl and getPullUrl choose an endpoint from the stored type. Other helpers sort server
 * error codes, spread devices into buckets from their device ID, and derive an MD5 push token.
 */
package android.taobao.agoo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;

public class PushUtils {

	/**
	 * Shares the push_key_storage file with PUSH_KEY, so clearPushInfo wipes both.
	 */
	private static final String PUSH_USER_TOKEN = "push_user_token";
	private static final String PULL_TEST_URL = "http://api.waptest.market.example/rest/api3.do";
	private static final String PULL_ADVANCE_URL = "http://api.wapa.market.example/rest/api3.do";
	private static final String PULL_URL = "http://api.m.market.example/rest/api3.do";

	private static final String PUSH_TEST_URL = "http://10.235.168.196:8088/rest/api3.do";
	private static final String PUSH_ADVANCE_URL = "http://203.0.113.7:6080/rest/api3.do";
	private static final String PUSH_URL = "http://api.m.market.example:9999/rest/api3.do";

	/**
	 * Stored type values; any other value, including the default "0", selects the production URLs.
	 */
	private static final String TYPE_TEST = "1";
	private static final String TYPE_ADVANCE = "2";

	private static final String PUSH_KEY_STORAGE = "push_key_storage";
	private static final String PUSH_KEY = "push_Key";
	private static final String AGOO_URL_TYPE_STORAGE = "AGOO_URL_TYPE_STORAGE";
	private static final String AGOO_URL_TYPE = "AGOO_URL_TYPE";

	private static final String APP_VERSION_STORAGE = "APP_VERSION_STORAGE";
	private static final String APP_VERSION = "APP_VERSION";

	private static final String TAG = "PushUtils";

	/**
	 * -1 means the SDK level has not yet been read; commit fills it once.
	 */
	private static int sSdkVersion = -1;

	/**
	 * Example: a stored type "1" gives PUSH_TEST_URL, "2" gives PUSH_ADVANCE_URL, and anything
	 * else gives PUSH_URL.
	 */
	public static String getPushUrl(Context context) {
		String type = getAgooUrlType(context);

		String url = PUSH_URL;
		if (TextUtils.equals(type, TYPE_TEST)) {
			url = PUSH_TEST_URL;
		} else if (TextUtils.equals(type, TYPE_ADVANCE)) {
			url = PUSH_ADVANCE_URL;
		}

		return url;
	}

	public static String getPullUrl(Context context) {
		String type = getAgooUrlType(context);

		String url = PULL_URL;
		if (TextUtils.equals(type, TYPE_TEST)) {
			url = PULL_TEST_URL;
		} else if (TextUtils.equals(type, TYPE_ADVANCE)) {
			url = PULL_ADVANCE_URL;
		}

		return url;
	}

	public static void setAgooUrlType(Context context, String type) {
		SharedPreferences storage = context.getSharedPreferences(
				AGOO_URL_TYPE_STORAGE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = storage.edit();
		editor.putString(AGOO_URL_TYPE, type);
		commit(editor);
	}

	private static String getAgooUrlType(Context context) {
		SharedPreferences storage = context.getSharedPreferences(
				AGOO_URL_TYPE_STORAGE, Context.MODE_PRIVATE);
		// "0" when never set, which the URL getters treat as production.
		String type = storage.getString(AGOO_URL_TYPE, "0");
		return type;
	}

	public static void setAppVersion(Context context, String appVersion) {
		SharedPreferences storage = context.getSharedPreferences(
				APP_VERSION_STORAGE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = storage.edit();
		editor.putString(APP_VERSION, appVersion);
		commit(editor);
	}

	public static String getAppVersion(Context context) {
		SharedPreferences storage = context.getSharedPreferences(
				APP_VERSION_STORAGE, Context.MODE_PRIVATE);
		String version = storage.getString(APP_VERSION, "");
		return version;
	}

	public static void setPushKey(Context context, String pushKey) {
		AgooLog.Logd(TAG, "savePushKey");
		SharedPreferences storage = context.getSharedPreferences(
				PUSH_KEY_STORAGE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = storage.edit();
		editor.putString(PUSH_KEY, pushKey);
		commit(editor);
	}

	public static void setPushUserToken(Context context, String token) {
		AgooLog.Logd(TAG, "setPushUserToken");
		SharedPreferences storage = context.getSharedPreferences(
				PUSH_KEY_STORAGE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = storage.edit();
		editor.putString(PUSH_USER_TOKEN, token);
		commit(editor);
	}

	/**
	 * Removes every key in the file, while clearUserInfo only blanks the token and keeps the push
	 * key.
	 */
	public static void clearPushInfo(Context context) {
		SharedPreferences storage = context.getSharedPreferences(
				PUSH_KEY_STORAGE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = storage.edit();
		editor.clear();
		commit(editor);
	}

	public static void clearUserInfo(Context context) {
		SharedPreferences storage = context.getSharedPreferences(
				PUSH_KEY_STORAGE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = storage.edit();
		editor.putString(PUSH_USER_TOKEN, "");
		commit(editor);
	}

	public static String getPushKey(Context context) {
		SharedPreferences storage = context.getSharedPreferences(
				PUSH_KEY_STORAGE, Context.MODE_PRIVATE);
		// An empty string, never null, when no key was saved.
		String pushKey = storage.getString(PUSH_KEY, "");

		AgooLog.Logd(TAG, "get pushKey");
		return pushKey;
	}

	public static String getPushUserToken(Context context) {
		SharedPreferences storage = context.getSharedPreferences(
				PUSH_KEY_STORAGE, Context.MODE_PRIVATE);
		String token = storage.getString(PUSH_USER_TOKEN, "");
		AgooLog.Logd(TAG, "get user token");
		return token;
	}

	private static boolean isDeviceIDError(String errCode) {
		boolean is = TextUtils.equals("ER_DEVICE_NOT_FOUND", errCode)
				|| TextUtils.equals("ER_PARAM_DEVICE_ID", errCode)
				|| TextUtils.equals("ER_DEVICE_DEV_ID_NOT_MATCH", errCode)
				|| TextUtils.equals("ER_DEVICE_APP_NOT_MATCH", errCode);
		return is;
	}

	private static boolean isTokenError(String errCode) {
		boolean is = TextUtils.equals("ER_PUSHKEY_INVALID", errCode);
		return is;
	}

	/**
	 * True for any device ID error, the invalid push key code, or the bind-user-not-registered
	 * code.
	 */
	public static boolean isInternalError(String errCode) {
		boolean is = isDeviceIDError(errCode)
				|| isTokenError(errCode)
				|| TextUtils.equals("ER_BIZ_BIND_USER_FAIL_NOT_REGISTER",
						errCode);
		return is;
	}

	/**
	 * Returns a bucket in 0..n-1, so n must be positive. A device ID gives a stable bucket through
	 * its MurmurHash, for example hash 17 with n 5 gives 2. An empty or null ID gives a random
	 * bucket each call.
	 */
	public static int getRandom(int n, String devicesID) {
		int random = 0;
		if (!(TextUtils.isEmpty(devicesID))) {
			byte[] bs = devicesID.getBytes();
			int hash = MurmurHash.hash(bs, 0, bs.length, Integer.MAX_VALUE);
			hash = Math.abs(hash);
			random = hash % n;
		} else {
			random = (int) (Math.random() * n);
		}

		return random;
	}

	/**
	 * Concatenates the three parts in order and MD5-hashes them. A null part becomes the text
	 * null, so signgbk never receives null here.
	 */
	public final static String getPushToken(final String appKey,
			final String deviceId, final String pushKey) {
		StringBuffer sb = new StringBuffer();
		sb.append(appKey + deviceId + pushKey);
		String result = signgbk(sb.toString());
		return result;
	}

	private static String signgbk(String in) {
		String result = null;
		if (in != null) {
			try {
				// Hashes the UTF-8 bytes; any failure becomes a RuntimeException rather than a
				// null result.
				result = DigestUtils.md5ToHex(new ByteArrayInputStream(in
						.getBytes("UTF-8")));
			} catch (Exception e) {
				throw new RuntimeException("sign error !");
			}
		}

		return result;
	}

	/**
	 * apply writes in the background on SDK level 9 and above; older levels use the blocking
	 * commit. If the SDK string cannot be parsed, the level is cached as 0, so commit is used from
	 * then on.
	 */
	public static void commit(SharedPreferences.Editor editor) {
		if (-1 == sSdkVersion) {
			try {
				sSdkVersion = Integer.valueOf(Build.VERSION.SDK);
			} catch (NumberFormatException e) {
				sSdkVersion = 0;
			}
		}

		if (sSdkVersion >= 9) {
			editor.apply();
		} else {
			editor.commit();
		}
	}

}
