/*
 * Shared string constants for bundle handling, a run-time debug switch and a name held as bytes.
 */
package com.taobao.arpc;

public class Constants {

	public static final String CHARTSET = "UTF-8";
	public static final String BUNDLE_DEX_INFO = "BUNDLE_DEX_INFO";
	public static final String MAIN_ACTIVITY = "Main-Activity";
	public static final String START_ACTIVITY_TARGET = "_TARGET_ACTIVITY";
	public static final String JAR_FILE_PATH = "jarFilePath";
	public static final String ACTIVITY_INFO = "ACTIVITY_INFO";
	public static final String FLEA_MARKET_FILE_DIR = "fleaMarket";
	/**
	 * Static and not final, so code anywhere can change it and every reader sees the new value.
	 */
	public static boolean isDebug = true;
	public static final String ARPC = "arpc";

	public static final String BUNDLER_ENCODE_VERSION = "0.001";
	
	public static final byte[] dexName = new byte[]{	(byte) 'c', (byte) 'l', (byte) 'a' ,(byte)'s',(byte)'s',(byte)'e',(byte)'s'
		, (byte)'.',	(byte) 'd', (byte) 'e' ,(byte)'x'}; //classes.dex
	
}
