/*
 * Focus listener that reflectively calls a bound method with the view and its new focus state, on
 * the bound object or, if that is null, on the view's Activity.
 */
package com.taobao.fleamarket.x;

import android.app.Activity;
import android.view.View;

import com.taobao.fleamarket.function.archive.ArchiveTracker;

import java.lang.reflect.Method;

public class XFocusChangeListener implements View.OnFocusChangeListener {
	
	private Object mObject;
	private Method mMethod;
	
	public XFocusChangeListener(Object object, Method method){
		this.mObject = object;
		this.mMethod = method;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (mMethod == null)
			return;
		if (!(view.getContext() instanceof Activity))
			return;
		try {
			boolean isAccessible = mMethod.isAccessible();
			mMethod.setAccessible(true);
			mMethod.invoke(mObject==null?view.getContext():mObject, view, hasFocus);
			mMethod.setAccessible(isAccessible);
		} catch (Throwable e) {
			// Any failure, including an exception thrown by the called method, is recorded and not
			// rethrown.
			ArchiveTracker.record("X_onFocusChange", e);
		}
	}

}
