/*
 * Subclass that carries out what the base activity's annotations describe. It sets the smssend
 * layout, binds the three views by ID, runs initViews, and moves the background and UI methods
 * onto the right threads. verifySms and sendSmsInBackground hand the base body to
 * BackgroundExecutor, while afterSendSms and afterVerifySms post the base body to a Handler. The
 * base class calls these methods virtually, so its own calls already go through these overrides.
 */
package com.ali.user.mobile.sms.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ali.user.mobile.resources.generated.ResourceIds;
import com.ali.user.mobile.ui.widget.AUCheckCodeHorizontalView;
import com.ali.user.mobile.ui.widget.SendResultCallback;
import com.alipay.aliusergw.biz.shared.processer.sms.SmsGwRes;
import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class SMSBizActivity_ extends SMSBizActivity {
	
	/**
	 * Created at construction with no Looper argument, so it posts to the looper of the thread
	 * that constructed the activity.
	 */
	private Handler mainHandler = new Handler();

	@Override
    public void onCreate(Bundle savedInstanceState) {
        injectExtras(savedInstanceState);
        // super.onCreate creates the SMS service before setContentView triggers bindViews and
        // initViews, and initViews starts a send.
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.smssend);
    }
	
	private void injectExtras(Bundle savedInstanceState) {
	}

	private void bindViews() {
		mobileHintView = ((TextView) findViewById(ResourceIds.ViewIds.smsForMobile));
		checkCodeView = ((AUCheckCodeHorizontalView) findViewById(ResourceIds.ViewIds.checkCodeSend));
		nextButton = ((Button) findViewById(ResourceIds.ViewIds.nextStep));
		// initViews must come after the findViewById calls because it reads all three fields.
		initViews();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Every setContentView overload rebinds the views and reruns initViews, so calling it
		// again also calls checkCodeView.sendSms again.
		bindViews();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		bindViews();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		bindViews();
	}

	public static IntentBuilder intent(Context context) {
		return new IntentBuilder(context);
	}

	/**
	 * The value of this intent builder class is that you can chain setting
	 * values
	 */
	public static class IntentBuilder {

		private Context context;
		private final Intent intent;

		public IntentBuilder(Context context) {
			this.context = context;
			// The intent always targets this subclass, so the thread-switching overrides below are
			// in effect.
			intent = new Intent(context, SMSBizActivity_.class);
		}

		public Intent get() {
			return intent;
		}

		public IntentBuilder flags(int flags) {
			intent.setFlags(flags);
			return this;
		}

		public void start() {
			context.startActivity(intent);
		}

		/**
		 * Starts for a result if the context provided at construction is an
		 * Activity instance, otherwise starts the activity normally.
		 */
		public void startForResult(int requestCode) {
			if (context instanceof Activity) {
				((Activity) context).startActivityForResult(intent, requestCode);
			} else {
				context.startActivity(intent);
			}
		}
	}
	
	@Override
	public void afterVerifySms(final SmsGwRes smsGwRes) {
		mainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				// The super call inside the runnable runs the base body on the handler's thread,
				// where it dismisses progress and logs.
				SMSBizActivity_.super.afterVerifySms(smsGwRes);
			}
		});
	}
	
	@Override
	public void afterSendSms(final SmsGwRes smsGwRes,
			final SendResultCallback resultCallback) {
		mainHandler.post(new Runnable() {
			
			@Override
			public void run() {
				SMSBizActivity_.super.afterSendSms(smsGwRes, resultCallback);
			}
		});
	}
	
	@Override
	public void verifySms(final String mobile, final String ackCode) {
        BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                // The arguments are captured by the runnable, and the base body then makes the RPC
                // off the calling thread.
                SMSBizActivity_.super.verifySms(mobile, ackCode);
            }

        });
    }
	
	@Override
	public void sendSmsInBackground(final String mobile, final String type,
			final SendResultCallback resultCallback) {
		BackgroundExecutor.execute(new Runnable() {

            @Override
            public void run() {
                SMSBizActivity_.super.sendSmsInBackground(mobile, type, resultCallback);
            }

        });
	}
}
