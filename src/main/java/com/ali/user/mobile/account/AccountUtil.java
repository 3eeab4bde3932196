/*
 * Masks account identifiers and names for display; both methods are static and keep no state.
 */
package com.ali.user.mobile.account;

import android.text.TextUtils;

public class AccountUtil {
	
	/**
	 * 当账号是手机号时，中间用****代替; 当账号是邮箱时，@前的文本只保留前三位，其后用***代替
	 */
	public static String hideAccount(String account) {
		// Null or empty input returns an empty string, never null.
		if (TextUtils.isEmpty(account))
			return "";
		// 要显示的前半部分
		String beforeStr = account;
		/// 要显示的后半部分
		String behindStr = account;

		if (account.contains("@")) {

		    int index = account.indexOf("@");

			beforeStr = account.substring(0, index);

			behindStr = account.substring(index, account.length());

			if (beforeStr.length() >= 3) {

				beforeStr = beforeStr.substring(0, 3);

				account = beforeStr + "***" + behindStr;
			} else {
				account = beforeStr + "***" + behindStr;
			}
			
		}else if(account.matches("1\\d{10}")){
			// Only an 11-digit string starting with 1 reaches this branch. "13812345678" keeps
			// indexes 0–2 and 7–10, giving "138****5678". Any other account comes back unchanged.
			beforeStr = account.substring(0, 3);
			behindStr = account.substring(7, account.length());

			account = beforeStr + "****" + behindStr;
		}

		return account;
	}

	/**
	 * Drops the first character, so "abc" becomes "bc". A name of length 0 or 1 comes back
	 * unchanged. The name must not be null.
	 */
	public static String hideName(String name) {
		int length = name.length();
		String hideName = name;
		if (length > 1) {
			hideName = name.substring(1, length);
		}

		return hideName;
	}
}
