/*
 * Square JPEG size suffixes from 60x60 to 600x600, plus ORIG_JPS with an empty suffix.
 */
package com.taobao.fleamarket.constant;

public enum ImageSize {

	/** 60x60尺寸 */
	JPG_60X60("_60x60.jpg"),
	
	/** 80x80尺寸 */
	JPG_80X80("_80x80.jpg"),

	/** 100x100尺寸 */
	JPG_100X100("_100x100.jpg"),

	/** 200x200尺寸 */
	JPG_200X200("_200x200.jpg"),

	/** 300x300尺寸 */
	JPG_300X300("_300x300.jpg"),

	/** 400x400尺寸 */
	JPG_400X400("_400x400.jpg"),

	/** 480x480尺寸 */
	JPG_480X480("_480x480.jpg"),

	/** 600x600尺寸 */
	JPG_600X600("_600x600.jpg"),

	/** 原始尺寸 */
	ORIG_JPS("");

	/**
	 * Public final suffix text, read directly by callers.
	 */
	public final String size;

	private ImageSize(String size) {
		this.size = size;
	}

}
