package com.ali.user.mobile.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ali.user.mobile.base.helper.ActivityHelper;

/**
 * Base activity providing dialog, toast and soft keyboard helpers
 */

public class BaseFragmentActivity extends FragmentActivity {

	private boolean hasFocus;
	private boolean pendingInput;
	private View pendingView;
	private ActivityHelper activityHelper;
	/**
	 * Read only in onCreate, so a subclass must set it before calling super.onCreate.
	 */
	protected boolean finishOnLogin;
	private BroadcastReceiver loginReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityHelper = new ActivityHelper(this);
		if(finishOnLogin) {
			// Finishes this activity when the login-success action is broadcast.
			loginReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					if("com.ali.user.sdk.login.SUCCESS".equals(intent.getAction())) {
						finish();
					}
				}
				
			};
			// Registered through LocalBroadcastManager on the application context, so only
			// in-process broadcasts arrive.
			LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(loginReceiver, new IntentFilter("com.ali.user.sdk.login.SUCCESS"));
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		this.hasFocus = hasFocus;
		// Replays a keyboard request made while the window had no focus.
		if (hasFocus && pendingInput) {
			showSoftInputNow(this.pendingView);
		}
	}

	protected void showInputMethodPanel(View view) {
		if (hasFocus) {
			showSoftInputNow(view);
		} else {
			// Defer until the window gains focus
			pendingInput = true;
			// Only the latest view is kept; an earlier deferred request is replaced.
			pendingView = view;
		}
	}

	private void showSoftInputNow(final View view) {
		// Posted to the decor view so it runs on the UI thread after the current message.
		this.getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				view.requestFocus();
				InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.showSoftInput(view, 0);
				// Cleared only once the request has run, so a focus change before then posts it
				// again.
				pendingInput = false;
			}
		});
	}

	/**
	 * Show a alert message dialog
	 * 
	 * @param title
	 *            dialog title, set to null if not used
	 * @param msg
	 *            alert message string, set to null if not used
	 * @param positiveActionLabel
	 *            Positive button label, set to null if not used
	 * @param positiveActionListener
	 *            set to null if not used
	 * @param negativeActionLabel
	 *            Negative button label, set to null if not used
	 * @param negativeActionListener
	 *            set to null if not used
	 */
	public void alert(final java.lang.String title, final java.lang.String msg, final java.lang.String positiveActionLabel,
	    final android.content.DialogInterface.OnClickListener positiveActionListener, final java.lang.String negativeActionLabel,
	    final android.content.DialogInterface.OnClickListener negativeActionListener) {
	  activityHelper.alert(title, msg, positiveActionLabel, positiveActionListener, negativeActionLabel,
      negativeActionListener);
	}

	/**
	 * Show toast popup window
	 * 
	 * @param msg
	 *            toast message
	 * @param period
	 *            toast duration
	 */
	public void toast(final java.lang.String msg, final int period) {
		activityHelper.toast(msg, period);
	}

	/**
	 * Show progress dialog with a message
	 * 
	 * @param msg
	 */
	public void showProgress(final java.lang.String msg) {
		activityHelper.showProgress(msg);
	}

	/**
	 * Dismiss the current progressDialog
	 */
	public void dismissProgress() {
		activityHelper.dismissProgress();
	}

	@Override
	public void onDestroy() {
	  // Guards against onCreate having stopped before the helper was created.
	  if (activityHelper != null) {
	    activityHelper.finish();
	  }
	  if (loginReceiver != null) {
	    LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(loginReceiver);
	    loginReceiver = null;
	  }
	  super.onDestroy();
	}
}
