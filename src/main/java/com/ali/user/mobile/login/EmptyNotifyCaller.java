/*
 * Both methods ignore their argument, so any reaction has to come from a subclass that overrides
 * them.
 */
package com.ali.user.mobile.login;

import android.os.Parcelable;

import java.io.Serializable;

/**
 * 不做任何工作
 * 
 */
public class EmptyNotifyCaller implements NotifyFinishCaller {

	@Override
	public void notifyPacelable(Parcelable notifyData) {

	}

	@Override
	public void notifySerializable(Serializable notifyData) {
		
	}

}
