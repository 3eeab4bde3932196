/*
 * JSON return shape of an mtop call: api name, version, ret entries that pair a code and a message
 * with "::", the typed data, and message and description text. The helpers split ret entries;
 * equals and hashCode cover api, v, ret and data.
 */
package com.taobao.android.remoteobject.mtop;

import com.taobao.android.remoteobject.util.StringUtil;

import java.util.Arrays;

/**
 * Mtop Json返回父类
 */
public class MtopBaseReturn<T> {
	private String api;
	private String v;
	private String[] ret;
	private T data;
	private String msg;
	private String desc;
	
	public int retCount(){
		// A null ret counts as zero entries.
		return (ret == null) ? 0 : ret.length;
	}
	
	/**
	 * Returns the first piece that StringUtil.split yields for "::"; an index out of range, or a
	 * null ret, gives null.
	 */
	public String getRetCodeAtIndex(int index){
		if (index >= 0 && index < retCount()) {
			String[] arr = StringUtil.split(ret[index], "::");
			if (arr.length > 0) {
				return arr[0];
			}
		}
		return null;
	}
	
	/**
	 * Returns the second piece, or null when the entry has none.
	 */
	public String getRetMessageAtIndex(int index){
		if (index >= 0 && index < retCount()) {
			String[] arr = StringUtil.split(ret[index], "::");
			if (arr.length > 1) {
				return arr[1];
			}
		}
		return null;
	}
	
	/**
	 * Lets a subclass refuse equality with a base instance; equals asks the other object, so the
	 * check runs both ways.
	 */
	public boolean canEqual(Object other) {
		return other instanceof MtopBaseReturn;
	}
	
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof MtopBaseReturn)) return false;
		MtopBaseReturn<?> other = (MtopBaseReturn<?>) o;
		if (!other.canEqual((Object) this)) return false;
		String this$api = getApi();
		String other$api = other.getApi();
		if (this$api == null ? other$api != null : !this$api.equals(other$api))
			return false;
		String this$v = getV();
		String other$v = other.getV();
		if (this$v == null ? other$v != null : !this$v.equals(other$v))
			return false;
		// Compares the arrays element by element; two null arrays are equal.
		if (!Arrays.deepEquals(getRet(), other.getRet()))
			return false;
		T this$data  = getData();
		Object other$data = other.getData();

		// msg and desc are not compared, so returns that differ only in them are equal.
		return !(this$data == null ? other$data != null : !this$data.equals(other$data));
	}

	public String getApi() {
		return api;
	}
	
	public T getData() {
		return data;
	}
	
	public String[] getRet() {
		return ret;
	}
	
	/** The message the gateway gives with the ret codes. */
	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	/** The description the gateway gives of the answer. */
	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getV() {
		return v;
	}
	
	/**
	 * Hashes the same four fields as equals, starting at 1 with multiplier 31, so equal objects
	 * hash alike.
	 */
	public int hashCode() {
		int result = 1;
		String $api = getApi();
		result = result * 31 + (($api == null) ? 0 : $api.hashCode());
		String $v = getV();
		result = result * 31 + (($v == null) ? 0 : $v.hashCode());
		result = result * 31 + Arrays.deepHashCode(getRet());
		T $data = getData();
		
		return result * 31 + (($data == null) ? 0 : $data.hashCode());
	}

	public void setApi(String api) {
		this.api = api;
	}

	public void setData(T data) {
		this.data = data;
	}

	public void setRet(String[] ret) {
		this.ret = ret;
	}

	public void setV(String v) {
		this.v = v;
	}
	
	/**
	 * Leaves out msg and desc.
	 */
	public String toString() {
		return "MtopBaseReturn(api=" + getApi() + ", v=" + getV() + ", ret="
				+ Arrays.deepToString(getRet()) + ", data=" + getData() + ")";
	}
}
