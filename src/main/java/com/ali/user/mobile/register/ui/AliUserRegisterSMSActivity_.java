/*
 * Gives the SMS registration page its threading and view binding. onCreate sets the smssend
 * layout, and each setContentView overload then looks up the title bar, mobile hint, code input
 * widget and next button before running the base setup. Network steps (verifySms and
 * sendSmsInBackground) are wrapped so they run on BackgroundExecutor. Result steps (afterVerifySms
 * and afterSendSms) are posted through handler_, so the base class's UI code runs on the main
 * thread even when a background worker calls it. A nested builder makes and starts Intents for
 * this class.
 */
package com.ali.user.mobile.register.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ali.user.mobile.resource.ids.ResourceIds;
import com.ali.user.mobile.ui.widget.AUCheckCodeHorizontalView;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.ali.user.mobile.ui.widget.SendResultCallback;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegStatusRes;
import com.alipay.aliusergw.biz.shared.processer.sms.SmsGwRes;
import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class AliUserRegisterSMSActivity_ extends AliUserRegisterSMSActivity
{
    
    /**
     * Created during construction, so it posts to the looper of the thread that builds the
     * activity, which Android does on the main thread.
     */
    private Handler handler_ = new Handler();
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Empty hook that runs before the base onCreate.
        initState(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Goes through the override below, which binds the views and runs setupInputChecker and
        // initViews.
        setContentView(ResourceIds.LayoutIds.smssend);
    }
    
    private void initState(Bundle savedInstanceState)
    {
    }
    
    /**
     * The fields must be assigned first: setupInputChecker uses titleBar when the app id is
     * TAOBAO.
     */
    private void setupListeners()
    {
        titleBar = ((AUTitleBar)findViewById(ResourceIds.ViewIds.smssend_title));
        mobileHintView = ((TextView)findViewById(ResourceIds.ViewIds.smsForMobile));
        checkCodeView = ((AUCheckCodeHorizontalView)findViewById(ResourceIds.ViewIds.checkCodeSend));
        nextButton = ((Button)findViewById(ResourceIds.ViewIds.nextStep));
        setupInputChecker();
        initViews();
    }
    
    @Override
    public void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        setupListeners();
    }
    
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        setupListeners();
    }
    
    @Override
    public void setContentView(View view)
    {
        super.setContentView(view);
        setupListeners();
    }
    
    public static SmsActivityIntentBuilder intent(Context context)
    {
        return new SmsActivityIntentBuilder(context);
    }
    
    @Override
    public void afterVerifySms(final RegStatusRes smsGwRes)
    {
        // Work from the background verifySms is moved onto the main thread, where the base method
        // dismisses the progress, shows toasts and starts activities.
        handler_.post(new Runnable() {
            @Override
            public void run()
            {
                AliUserRegisterSMSActivity_.super.afterVerifySms(smsGwRes);
            }
        });
    }
    
    /**
     * The same main-thread posting for the SmsGwRes overload declared in a superclass.
     */
    @Override
    public void afterVerifySms(final SmsGwRes smsGwRes)
    {
        handler_.post(new Runnable() {
            @Override
            public void run()
            {
                AliUserRegisterSMSActivity_.super.afterVerifySms(smsGwRes);
            }
        });
    }
    
    @Override
    public void afterSendSms(final SmsGwRes smsGwRes, final SendResultCallback sendResultCallback)
    {
        // Lets the base method run the callback and show a toast on the main thread, both after a
        // successful send and after the null passed on an RPC error.
        handler_.post(new Runnable() {
            @Override
            public void run()
            {
                AliUserRegisterSMSActivity_.super.afterSendSms(smsGwRes, sendResultCallback);
            }
        });
    }
    
    @Override
    public void verifySms(final String smsCode)
    {
        // Returns at once; the caller, such as onClick, carries on while the RPC runs on an
        // executor thread.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run()
            {
                AliUserRegisterSMSActivity_.super.verifySms(smsCode);
            }
        });
    }
    
    @Override
    public void sendSmsInBackground(final String mobile, final String type, final SendResultCallback sendResultCallback)
    {
        // Keeps the SMS send RPC off the main thread; its result comes back through afterSendSms
        // above.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run()
            {
                AliUserRegisterSMSActivity_.super.sendSmsInBackground(mobile, type, sendResultCallback);
            }
        });
    }
    
    @Override
    public void verifySms(final String mobile, final String ackCode)
    {
        // The same background dispatch for the two-argument overload declared in a superclass.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run()
            {
                AliUserRegisterSMSActivity_.super.verifySms(mobile, ackCode);
            }
        });
    }
    
    /**
     * Holds one Intent for this activity. flags() replaces the whole flag set, and start uses
     * whichever context was given.
     */
    public static class SmsActivityIntentBuilder
    {
        
        private Context context;
        private final Intent intent;
        
        public SmsActivityIntentBuilder(Context context)
        {
            this.context = context;
            intent = new Intent(context, AliUserRegisterSMSActivity_.class);
        }
        
        public Intent get()
        {
            return intent;
        }
        
        public SmsActivityIntentBuilder flags(int flags)
        {
            intent.setFlags(flags);
            return this;
        }
        
        public void start()
        {
            context.startActivity(intent);
        }
        
        /**
         * Any context that is not an Activity is started without a request code, so no result is
         * delivered back.
         */
        public void startForResult(int requestCode)
        {
            if (context instanceof Activity)
            {
                ((Activity)context).startActivityForResult(intent, requestCode);
            }
            else
            {
                context.startActivity(intent);
            }
        }
        
    }
    
}
