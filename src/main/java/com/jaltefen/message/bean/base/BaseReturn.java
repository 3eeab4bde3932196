/*
 * Generic response envelope holding the api name, v, a ret array of status strings and a typed
 * data payload. Each ret entry is read as code::message. getMsg and getDesc look only at the first
 * entry, and only when its code starts with FAIL_BIZ_; they then split its message on ||. Example:
 * ret[0] = FAIL_BIZ_X::Title||Detail gives getMsg Title and getDesc Detail.
 */
package com.jaltefen.message.bean.base;

import com.taobao.android.remoteobject.util.StringUtil;

public class BaseReturn<T> {

	private static final String FAIL_CODE_PREFIX = "FAIL_BIZ_";

	private String api;
	private String v;
	private String[] ret;

	private T data;

	public String getApi() {
		return api;
	}

	public void setApi(String api) {
		this.api = api;
	}

	public String getV() {
		return v;
	}

	public void setV(String v) {
		this.v = v;
	}

	public String[] getRet() {
		return ret;
	}

	public void setRet(String[] ret) {
		this.ret = ret;
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
	
	//-------------------以下为辅助------------------------------
	public int retCount() {
		// A null ret counts as empty, so the index helpers return null instead of failing.
		return ret == null ? 0 : ret.length;
	}

	public String getRetCodeAtIndex(int index) {
		if (index < 0 || index >= retCount()) {
			return null;
		}
		String retStr = ret[index];
		if (StringUtil.isNotBlank(retStr)) {
			// The code is the text before the first ::, so an entry without :: is returned whole
			// as its code.
			String[] retChunks = retStr.split("::");
			if (retChunks.length > 0) {
				return retChunks[0];
			}
		}
		return null;
	}

	public String getRetMessageAtIndex(int index) {
		if (index < 0 || index >= retCount()) {
			return null;
		}
		String retStr = ret[index];
		if (StringUtil.isNotBlank(retStr)) {
			String[] retChunks = retStr.split("::");
			// The message is only the second segment: a::b::c yields b, and an entry with no ::
			// has no message.
			if (retChunks.length > 1) {
				return retChunks[1];
			}
		}
		return null;
	}

	/**
	 * 业务异常消息: 第一个 ret 为业务异常时, 取其消息中 "||" 前的第一段, 否则为 null
	 */
	public String getMsg() {
		String retCode = getRetCodeAtIndex(0);
		if (StringUtil.isNotBlank(retCode)) {
			if(retCode.startsWith(FAIL_CODE_PREFIX)) {
				String retMsg = getRetMessageAtIndex(0);
				if(StringUtil.isNotBlank(retMsg)) {
					String[] retMsgChunks = retMsg.split("\\|\\|");
					if(retMsgChunks != null && retMsgChunks.length > 0) {
						return retMsgChunks[0];
					}
				}
			}
		}
		return null;
	}

	/**
	 * 业务异常描述: 第一个 ret 为业务异常时, 取其消息中 "||" 后的第二段, 否则为 null
	 */
	public String getDesc() {
		String retCode = getRetCodeAtIndex(0);
		if (StringUtil.isNotBlank(retCode)) {
			if(retCode.startsWith(FAIL_CODE_PREFIX)) {
				String retMsg = getRetMessageAtIndex(0);
				if(StringUtil.isNotBlank(retMsg)) {
					String[] retMsgChunks = retMsg.split("\\|\\|");
					if(retMsgChunks != null && retMsgChunks.length > 1) {

						return retMsgChunks[1];
					}
				}
			}
		}
		return null;
	}
}
