/*
 * Status codes for hot-patch reporting, each pairing a number from 1000 to 1010 with a message
 * equal to its constant name.
 */
package com.taobao.fleamarket.function.hotpatch;

public enum WopPushStatus {
	//程序未更新 补丁未下载
	CHECKPACKAGE_ISNULL(1000, "CHECKPACKAGE_ISNULL"),
	//服务器版本低于当前版本，无需更新补丁
	ONLINE_NEEDNOT_DOWNLOAD(1001, "ONLINE_NEEDNOT_DOWNLOAD"),
	//服务器下载补丁成功
	ONLINE_DOWNLOAD_SUCCESS(1002, "ONLINE_DOWNLOAD_SUCCESS"),
	//补丁下载完毕 但校验完整性失败
	ONLINE_DOWNLOAD_CHECK_FAIL(1003, "ONLINE_DOWNLOAD_CHECK_FAIL"),
	//补丁下载失败
	ONLINE_DOWNLOAD_FAIL(1004, "ONLINE_DOWNLOAD_FAIL"),
	//补丁下载成功，且内置补丁成功
	OFFLINE_SUCCESS(1005, "OFFLINE_SUCCESS"),
	//补丁下载成功，但安装补丁异常
	OFFLINE_NOTEXIST(1006, "OFFLINE_NOTEXIST"),
	
	/*-----------------以下属于补丁运行时未上报数据----------------------*/
	//补丁已安装，但因无法启动一直未能完成
	RUN_NOTRUN_BECAUSE_CRASH(1007, "RUN_NOTRUN_BECAUSE_CRASH"),
	//补丁更新失败
	RUN_NOTRUN_BECAUSE_ERROR(1008, "RUN_NOTRUN_BECAUSE_ERROR"),
	//补丁已安装，且正常运行
	RUN_SUCCESS(1009, "RUN_SUCCESS"),
	//补丁已安装，但无法正常运行
	RUN_FAIL(1010, "RUN_FAIL");
	
	
	/**
	 * HotPatchManager copies code and msg into the push request, using only RUN_SUCCESS and
	 * RUN_FAIL.
	 */
	public final int code;
	public final String msg;
	
	WopPushStatus(int code, String msg) {
		this.code = code;
		this.msg = msg;
	}
}
