package com.taobao.fleamarket.activity.person;

import android.content.Context;
import android.content.Intent;

/**
 * Intent subclass; PersonBaseFragment.startActivityForResult sends only these to real activities.
 */
public class PresonIntent extends Intent {

	public PresonIntent(Context applicationContext, Class captureActivityClass) {
		super(applicationContext, captureActivityClass);
	}

}
