/*
 * Callback contract with three overloads: a remote return object, an exception, or neither.
 */
package com.taobao.fleamarket.datamanage;

import com.taobao.android.remoteobject.mtop.MtopBaseReturn;

public interface CommonCallBack {
	public void callback(MtopBaseReturn mtopBaseReturn);
	public void callback(Exception e);
	public void callback();
}
