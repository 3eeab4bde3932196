/*
 * Provides a persistent device client identifier, kept encrypted in private shared preferences.
 * getApdidc reads and decrypts the stored value, and builds a new one only when none is found. A
 * new value is a SHA-1 of the IMEI, or of a random UUID when the IMEI is blank, placed behind a
 * four-byte header, interleaved with HOTP bytes and Base64-encoded. The result is then written
 * back encrypted.
 */
package com.alipay.mobilesecuritysdk.deviceID;

import android.content.Context;
import android.content.SharedPreferences;

import com.alipay.mobilesecuritysdk.util.Base64Util;
import com.alipay.mobilesecuritysdk.util.ByteUtil;
import com.alipay.mobilesecuritysdk.util.CommonUtils;
import com.alipay.mobilesecuritysdk.util.HotpExUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DeviceClientIdManager {

	public static final String PREFS_NAME = "apdidc_id";
	public static final String PRIVATE_NAME = "apdidc_id";

	private static final byte[] headerPartOne = {0x7f, 0x7e};
	private static final byte[] headerPartTwo = {(byte) 0x90, (byte) 0x86};

	/**
	 * Output indices that take HOTP bytes; these six slots plus the 24 original bytes fill the
	 * 30-byte mixed array.
	 */
	private static final int[] insertPositions = { 7, 14, 15, 17, 21, 23 };

	private static Profile profile = new Profile();

	public static String getApdidc(Context context) {

		String apdidc = getPrivateApdidc(context);
		if (CommonUtils.isBlank(apdidc)) {
			CollectDeviceInfo deviceInfo = CollectDeviceInfo.getInstance();
			apdidc = generateApdidc(deviceInfo.getImei(context));
		}
		// Runs even when the value came from storage, so the stored entry is re-encrypted and
		// rewritten on every call.
		setPrivateApdidc(context, apdidc);
		return apdidc;
	}


	public static String generateApdidc(String imei) {
		String sha1String;
		if (!CommonUtils.isBlank(imei)) {
			sha1String = imei;
		} else {
			UUID uuid = UUID.randomUUID();
			sha1String = uuid.toString();
		}
		byte[] sha1 = CommonUtils.sha1ByByte(sha1String);
		
		// Header bytes fill offsets 0 to 3, and the digest is copied in from offset 4.
		byte[] oriApdidc = new byte[24];
		ByteUtil.appendByteArray(oriApdidc, headerPartOne, 0);
		ByteUtil.appendByteArray(oriApdidc, headerPartTwo, headerPartOne.length);
		ByteUtil.appendByteArray(oriApdidc, sha1, headerPartOne.length + headerPartTwo.length);
		byte[] apdidc = mixHotpIntoApdidc(oriApdidc);
		if (apdidc != null) {
			return Base64Util.encode(apdidc);
		}
		return null;
	}

	private static byte[] mixHotpIntoApdidc(byte[] ori_apdidc) {
		byte[] apdidc = null;
		if (ori_apdidc == null) {
			return null;
		}

		apdidc = new byte[30];
		try {
			byte[] hotp = HotpExUtil.process(ori_apdidc, 6);
			int iHotp = 0, i_ori = 0;
			int[] useDictionary = insertPositions;
			boolean canInsert;
			// Example: indices 0 to 6 copy original bytes 0 to 6, index 7 takes hotp[0], indices 8
			// to 13 copy original bytes 7 to 12, and indices 14 and 15 take hotp[1] and hotp[2];
			// this continues until index 29 copies original byte 23.
			for (int i = 0; i < apdidc.length; i++) {
				canInsert = false;
				for (int j = 0; j < useDictionary.length; j++) {
					if (i == useDictionary[j]) {
						canInsert = true;
						break;
					}
				}

				if (canInsert) {
					apdidc[i] = hotp[iHotp];
					iHotp++;
				} else {
					apdidc[i] = ori_apdidc[i_ori];
					i_ori++;
				}

				// Stops once every original byte is placed. Any failure, such as a HOTP array
				// shorter than six bytes, is caught below and yields null.
				if (i_ori >= ori_apdidc.length)
					break;
			}

		} catch (Exception e) {
			apdidc = null;
		}
		return apdidc;
	}

	public static String getPrivateApdidc(Context context) {
		// Mode 0 is MODE_PRIVATE, and the preference file and its key share the same name.
		String apdidc = profile.readFromPrefs(context.getSharedPreferences(PRIVATE_NAME, 0),
				PRIVATE_NAME);
		if (CommonUtils.isBlank(apdidc)) {
			return null;
		} else {
			apdidc = SecurityUtils.decrypt(SecurityUtils.getSeed(), apdidc);
		}
		return apdidc;

	}

	public static void setPrivateApdidc(Context context, String apdidc) {
		try {
			apdidc = SecurityUtils.encrypt(SecurityUtils.getSeed(), apdidc);
			if (CommonUtils.isBlank(apdidc)) {
				return;
			}

			SharedPreferences pref = context.getSharedPreferences(PRIVATE_NAME, 0);
			SharedPreferences.Editor editorTmp = pref.edit();
			if (editorTmp != null) {
				// Clearing first leaves this key as the only entry in the file.
				editorTmp.clear();
			}
			editorTmp.putString(PRIVATE_NAME, apdidc);
			editorTmp.commit();
		} catch (Exception e) {
			// Failures are logged and swallowed, so the caller gets no signal that nothing was
			// stored.
			logError(LOG.getStackString(e));
		}
		return;
	}
	
    /**
     * Wraps the single message in a list, the form that LOG.logMessage takes.
     */
    private static void logError(String ex) {
        List<String> arr = new ArrayList<String>();
        arr.add(ex);
        LOG.logMessage(arr);
    }
}
