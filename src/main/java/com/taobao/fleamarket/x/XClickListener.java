/*
 * Click listener that reflectively calls a bound method with the clicked view, on the bound object
 * or, if that is null, on the view's Activity.
 */
package com.taobao.fleamarket.x;

import android.app.Activity;
import android.view.View;

import com.taobao.fleamarket.function.archive.ArchiveTracker;

import java.lang.reflect.Method;

public class XClickListener implements View.OnClickListener {

	private Object mObject;
	private Method mMethod;
	
	public XClickListener(Object object, Method method){
		this.mObject = object;
		this.mMethod = method;
	}
	
	@Override
	public void onClick(View view) {
		if(mMethod == null)
			return ;
		if(!(view.getContext() instanceof Activity)){
			return;
		}
		try {
			// The view is disabled while the method runs and re-enabled in finally, even if the
			// call throws.
			view.setEnabled(false);
			boolean isAccessible = mMethod.isAccessible();
			mMethod.setAccessible(true);
			mMethod.invoke(mObject==null?view.getContext():mObject, view);
			mMethod.setAccessible(isAccessible);
		}catch(Throwable e) {
			ArchiveTracker.record("X_onClick", e);
		} finally {
			view.setEnabled(true);
		}
	}

}
