package com.taobao.android.remoteobject.util;

/**
 * Remote Object常量
 */
public final class RemoteObjectConstants {

    /**
     * 当本地sid 无效的时候的错误码
     */
    public static final String MTOP_SID_INVALID_CODE = "ERR_SID_INVALID";
	
    /**
     * sid无效的时候的context值
     */
    public static final String SID_INVALID_CONTEXT = "#_SID_INVALID_CONTEXT_#";
	
	/**
	 * sid无效时的key值
	 */
	public static final String SID_INVALID_KEY = "#_SID_INVALID_KEY_#";
}
