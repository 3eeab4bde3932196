/*
 * Provides a string emptiness check and a width-based default font size.
 */
package com.taobao.android.utils;

public class StringUtils {

	public static boolean isEmpty(String str) {
		if (str == null || str.length() == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Only the width is tested, in ascending order: 300 gives 14, and any width above 540 keeps
	 * 30; screenHeight is ignored.
	 */
	public static int adjustFontSize(int screenWidth, int screenHeight) {
		int defaultSize = 30;
		if (screenWidth <= 240) {
			defaultSize = 10;
		} else if (screenWidth <= 320) {
			defaultSize = 14;
		} else if (screenWidth <= 480) {
			defaultSize = 24;
		} else if (screenWidth <= 540) {
			defaultSize = 26;
		}
		return defaultSize;
	}

}
