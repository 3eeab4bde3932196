/*
 * Receives the result of a single sign-on hand-off and closes itself once login ends. It listens
 * on the local broadcast manager for login success, failure and network-error actions and finishes
 * on any of them. The incoming intent, on creation or on a new intent, goes to
 * SsoLogin.handleResultIntent together with this activity, which implements ILoginListener.
 * onSuccess starts TBSsoLogin.login, and onFail finishes at once.
 */
package com.taobao.fleamarket;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.ali.user.mobile.app.dataprovider.DataProviderHolder;
import com.ali.user.mobile.c.a;
import com.taobao.android.sso.v2.launch.ILoginListener;
import com.taobao.android.sso.v2.launch.SsoLogin;
import com.taobao.android.sso.v2.launch.exception.SSOException;
import com.taobao.android.sso.v2.model.ISsoRemoteParam;
import com.taobao.login4android.TBSsoLogin;

public class ResultActivity extends Activity implements android.view.View.OnClickListener, ILoginListener {
	private BroadcastReceiver loginReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All three actions lead to finish(), so the activity closes whatever the outcome.
		loginReceiver = new BroadcastReceiver() {
			public void onReceive(Context arg0, Intent arg1) {
				if ("com.ali.user.sdk.login.SUCCESS".equals(arg1.getAction())) {// 登录成功
					finish();
				} else if ("com.ali.user.sdk.login.FAIL".equals(arg1.getAction())) {// 登录失败
					finish();
				} else if ("com.ali.user.sdk.login.NETWORK_ERROR".equals(arg1.getAction())) {// 网络连接错误
					finish();
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.ali.user.sdk.login.SUCCESS");
		filter.addAction("com.ali.user.sdk.login.FAIL");
		filter.addAction("com.ali.user.sdk.login.NETWORK_ERROR");
		// Registered on the application context's LocalBroadcastManager; onDestroy unregisters
		// this same receiver instance.
		LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(loginReceiver, filter);

		// On creation, any throwable from handling the result is printed and ignored, so the
		// activity stays open waiting for a login broadcast. onNewIntent makes the same call
		// without this guard.
		try{
			SsoLogin.handleResultIntent(this,getIntent());
		}catch (Throwable e){
			e.printStackTrace();
		}
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls return this newer intent.
        setIntent(intent);
        SsoLogin.handleResultIntent(this,intent);
    }

	@Override
	protected void onResume() {
		super.onResume();
	}

	protected void onDestroy() {
		super.onDestroy();
		if (loginReceiver != null) {
			LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(loginReceiver);
		}
	}


    @Override
	public void onSuccess(Bundle bundle) {
		// Supplies login parameters on demand. The umid and apdid values come from
		// a.getInstance(), and the ttid and app key come from the data provider. Server time,
		// IMSI, IMEI and device id return null.
		TBSsoLogin.login(this,bundle, new ISsoRemoteParam() {
            @Override
            public String getUmidToken() {
                return a.getInstance().getUmid();
            }

            @Override
            public String getTtid() {
                return DataProviderHolder.getDataProvider().getTTID();
            }

            @Override
            public String getServerTime() {
                return null;
            }

            @Override
            public String getImsi() {
                return null;
            }

            @Override
            public String getImei() {
                return null;
            }

            @Override
            public String getDeviceId() {
                return null;
            }

            @Override
            public String getAppKey() {
                return DataProviderHolder.getDataProvider().getAppkey();
            }

            @Override
            public String getApdid() {
                return a.getInstance().getApdid();
            }
        });
	}

	@Override
	public void onFail(SSOException ssoException) {
		finish();
	}

	/**
	 * Every click, including a null view mapped to id 0, reaches the empty default branch, so
	 * nothing happens.
	 */
	public void onClick(View v) {
		int id = v != null ? v.getId(): 0;
		switch (id) {
			default :
		}
	}

}
