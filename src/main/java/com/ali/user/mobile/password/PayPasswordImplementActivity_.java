/*
 * Subclass that does the view binding declared by the annotations on PayPasswordImplementActivity.
 * Each setContentView overload calls the superclass version, then finds the three views by
 * resource id and runs initViews. As a result, the setContentView call in onCreate is what sets up
 * the screen. The nested IntentBuilder creates intents aimed at this class and starts them.
 */
package com.ali.user.mobile.password;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ali.user.mobile.resource.ids.ResourceIds;
import com.ali.user.mobile.ui.widget.AUInputBox;

public final class PayPasswordImplementActivity_
    extends PayPasswordImplementActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initExtras has no body; it runs before super.onCreate.
        initExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Setting the layout after super.onCreate goes through the setContentView override below,
        // which does the view binding and then initViews.
        setContentView(ResourceIds.LayoutIds.set_pay_password);
    }

    private void initExtras(Bundle savedInstanceState) {
    }

    /**
     * The views must be assigned before initViews, because initViews reads passwordInput and
     * confirmButton.
     */
    private void afterSetContentView() {
        layoutContainer = ((LinearLayout) findViewById(ResourceIds.ViewIds.set_layout));
        confirmButton = ((Button) findViewById(ResourceIds.ViewIds.comfirmSetting));
        passwordInput = ((AUInputBox) findViewById(ResourceIds.ViewIds.payPasswordInput));
        initViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        afterSetContentView();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        afterSetContentView();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        afterSetContentView();
    }

    public static PayPasswordImplementActivity_.IntentBuilder intent(Context context) {
        return new PayPasswordImplementActivity_.IntentBuilder(context);
    }

    public static class IntentBuilder {

        private Context context;
        private final Intent intent;

        public IntentBuilder(Context context) {
            this.context = context;
            intent = new Intent(context, PayPasswordImplementActivity_.class);
        }

        public Intent get() {
            return intent;
        }

        /**
         * setFlags replaces any flags set earlier rather than adding to them.
         */
        public PayPasswordImplementActivity_.IntentBuilder flags(int flags) {
            intent.setFlags(flags);
            return this;
        }

        public void start() {
            context.startActivity(intent);
        }

        /**
         * Only an Activity can start for a result. Any other context falls back to a plain start,
         * and the request code is dropped.
         */
        public void startForResult(int requestCode) {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        }

    }

}
