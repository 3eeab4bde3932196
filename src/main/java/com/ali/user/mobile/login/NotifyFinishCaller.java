package com.ali.user.mobile.login;

import android.os.Parcelable;

import java.io.Serializable;

/**
 * Resumes the login flow. Data can be passed either as a Parcelable or as a Serializable.
 */
public interface NotifyFinishCaller {

	/**
	 * 通知登录流程可以继续进行
	 * 
	 * @param notifyData 需要告知的数据
	 */
	void notifyPacelable(Parcelable notifyData);
	
	/**
	 * 通知登录流程可以继续进行
	 * 
	 * @param notifyData 需要告知的数据
	 */
	void notifySerializable(Serializable notifyData);
}
