/*
 * Base activity that makes sure the shared application context is initialized and reports page
 * lifecycle events to TBS statistics, keyed by the class name plus "@" so the create, enter, leave
 * and destroy reports of one page match.
 */
package com.taobao.fleamarket.activity;

import android.app.Activity;
import android.os.Bundle;

import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.InitBundlerContext;
import com.taobao.statistic.TBS;

public class BaseActivity extends Activity {
	public Activity mActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity =this;
		// Initialization runs only when the cached context or the application object is missing.
		if(ApplicationUtil.getFleamarketContextCache() == null || ApplicationUtil.getTaoBaoApplication() ==null){
			InitBundlerContext.init(this);
		}
		TBS.Page.create(getClass().getName() +"@");
	}

	@Override
	public void onResume() {
		super.onResume();
		TBS.Page.enter(getClass().getName() +"@");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		TBS.Page.leave(getClass().getName() +"@");
	}
	
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		TBS.Page.destroy(getClass().getName() +"@");
	}
	
	
}
