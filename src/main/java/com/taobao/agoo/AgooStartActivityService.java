/*
 * Intent service whose handler, run on the worker thread, stores the application context and reads
 * the incoming intent's action.
 */
package com.taobao.agoo;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class AgooStartActivityService extends IntentService 
{
	private static final String TAG = "AgooStartActivityService";
	private Context mContext=null;
	
	public AgooStartActivityService()
	{
		
		// The name given to IntentService labels the worker thread that runs onHandleIntent.
		super("AgooStartActivityService");
		
	}
	@Override
    protected void onHandleIntent(Intent intent) {
		mContext=getApplicationContext();
		String action=intent.getAction();
		// An empty action is checked but nothing is done with it
		if( TextUtils.isEmpty(action))
		{
		}
	}
	
	
}
