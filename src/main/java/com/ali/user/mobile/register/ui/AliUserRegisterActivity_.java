/*
 * Subclasses the register activity to bind its views and dispatch its annotated methods to the
 * right threads. onCreate calls super.onCreate (initFields and the country-code request) before
 * setContentView, and every setContentView overload looks up the views and then runs setupViews.
 * Methods marked @Background in the parent are re-run on BackgroundExecutor, and @UiThread methods
 * are posted to a main-thread Handler. Each post runs after the current message finishes, even
 * when the caller is already on the main thread. IntentBuilder builds and starts intents that
 * target this class.
 */
package com.ali.user.mobile.register.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ali.user.mobile.resource.ids.ResourceIds;
import com.ali.user.mobile.ui.widget.AUAbsTableView;
import com.ali.user.mobile.ui.widget.AUCheckCodeGetter;
import com.ali.user.mobile.ui.widget.AUCheckboxWithLinkText;
import com.ali.user.mobile.ui.widget.AUInputBox;
import com.ali.user.mobile.ui.widget.AUTitleBar;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegMixRes;
import com.alipay.aliusergw.biz.shared.processer.register.vo.RegPreVerifyRes;
import com.googlecode.androidannotations.api.BackgroundExecutor;

public final class AliUserRegisterActivity_ extends AliUserRegisterActivity {

    /**
     * Created while the activity is being constructed, so it is bound to that thread's looper,
     * which is the main thread for activities.
     */
    private Handler mainHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The parent's onCreate has to run before setContentView here, because setupViews (reached
        // through setContentView) uses nullChecker from initFields.
        injectExtras(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutResources.ali_user_register);
    }

    private void injectExtras(Bundle savedInstanceState) {

    }

    /**
     * Every view must be found before setupViews runs, since setupViews dereferences them
     * directly.
     */
    private void afterSetContentView() {
        protocolCheckbox = ((AUCheckboxWithLinkText) findViewById(ResourceIds.ViewIds.register_CheckboxWithLinkText));
        regionTableView = ((AUAbsTableView) findViewById(ResourceIds.ViewIds.choiceRegionTableView));
        protocolText = ((TextView) findViewById(ResourceIds.ViewIds.taobao_protocol));
        phoneInput = ((AUInputBox) findViewById(ResourceIds.ViewIds.phoneInputBox));
        titleBar = ((AUTitleBar) findViewById(ResourceIds.ViewIds.register_title));
        confirmButton = ((Button) findViewById(ResourceIds.ViewIds.bindConfirm));
        registerView = findViewById(ResourceIds.ViewIds.aliuser_register);
        checkCodeGetter = ((AUCheckCodeGetter) findViewById(ResourceIds.ViewIds.registerCheckCodeGetter));
        setupViews();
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


    public static IntentBuilder intent(Context context) {
        return new IntentBuilder(context);
    }

    @Override
    public void afterDoPreSms(final RegPreVerifyRes tRes) {
        // Posting defers the parent's handling until the current main-thread message finishes.
        // Results therefore apply in post order.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AliUserRegisterActivity_.super.afterDoPreSms(tRes);
            }
        });
    }

    @Override
    public void afterSetImage(final Drawable drawable) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AliUserRegisterActivity_.super.afterSetImage(drawable);
            }
        });
    }

    @Override
    public void afterCountryCode(final RegMixRes codeRes) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AliUserRegisterActivity_.super.afterCountryCode(codeRes);
            }
        });
    }

    @Override
    public void stopAnimation() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AliUserRegisterActivity_.super.stopAnimation();
            }
        });
    }

    @Override
    public void changeButtonStatus(final boolean hasCheckcode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AliUserRegisterActivity_.super.changeButtonStatus(hasCheckcode);
            }
        });
    }

    @Override
    public void getCountryCode() {
        // Runs the parent's network call off the main thread and returns right away, so a caller
        // that checks state right after the call still sees the old state.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AliUserRegisterActivity_.super.getCountryCode();
            }
        });
    }

    @Override
    public void doPreSms() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AliUserRegisterActivity_.super.doPreSms();
            }
        });
    }

    @Override
    public void getCheckCodeImage(final String url) {
        // Each call queues its own task, so repeated refreshes can load the same URL more than
        // once.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AliUserRegisterActivity_.super.getCheckCodeImage(url);
            }
        });
    }

    @Override
    public void getCheckCodeUrlThread() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AliUserRegisterActivity_.super.getCheckCodeUrlThread();
            }
        });
    }

    public static class IntentBuilder {
        private Context context;
        private final Intent intent;

        public IntentBuilder(Context context) {
            this.context = context;
            intent = new Intent(context, AliUserRegisterActivity_.class);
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
         * A Context that is not an Activity cannot receive a result, so it falls back to a plain
         * start and requestCode is ignored.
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
