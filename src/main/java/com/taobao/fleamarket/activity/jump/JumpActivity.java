/*
 * Entry activity that reads the "action" and "buryBundle" extras and finishes itself in every
 * case. A "delete" action only passes the bundle's messageId and taskId to TaobaoRegister.b on a
 * background dispatch queue. Any other action routes the intent and then passes the same ids to
 * TaobaoRegister.a. Routing goes through IntentRouter when isAppRunning holds, and otherwise
 * restarts through InitActivity.
 */
package com.taobao.fleamarket.activity.jump;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taobao.agoo.TaobaoRegister;
import com.taobao.android.dispatchqueue.Queue;
import com.taobao.android.dispatchqueue.DispatchUtil;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.fleamarket.activity.InitActivity;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.util.AppContextHolder;
import com.taobao.fleamarket.util.IntentUtil;
import com.taobao.fleamarket.util.LogUtil;

import java.util.List;

public class JumpActivity extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            String action = IntentUtil.getStringExtra(intent, "action");
            final Bundle bundle = IntentUtil.getBundleExtra(intent, "buryBundle");

            Queue queue = DispatchUtil.getGlobalQueue(GlobalQueuePriority.DEFAULT);
            // The comparison is case-sensitive; a null or empty action takes the else branch.
            if (!StringUtil.isEmpty(action) && action.equals("delete")) {
                if (bundle != null) {
                    // The call runs on the global dispatch queue off the UI thread, capturing the
                    // final bundle; nothing waits for it before finish().
                    queue.async(new Runnable() {
                        @Override
                        public void run() {
                            TaobaoRegister.b(JumpActivity.this.getBaseContext(), bundle.getString("messageId"), bundle.getString("taskId"));
                        }
                    });
                    LogUtil.log("JumpActivity", "dismiss");
                }
            } else {
                if(isAppRunning()){
                    IntentRouter.route(this, intent);
                } else {
                    // setClass makes the same intent explicit for InitActivity, keeping its data
                    // and extras.
                    intent.setClass(this,InitActivity.class);
                    startActivity(intent);
                }
                // This runs whether or not routing succeeded, since route's return value is
                // ignored.
                if (bundle != null) {
                    queue.async(new Runnable() {
                        @Override
                        public void run() {
                            TaobaoRegister.a(JumpActivity.this.getBaseContext(), bundle.getString("messageId"), bundle.getString("taskId"));
                        }
                    });
                    LogUtil.log("JumpActivity", "click");
                }
            }

        }

        // Reached on every path, including a null intent, so this activity never stays on screen.
        finish();
    }


    /**
     * Returns true only when the JumpUtil flag is set, a context is available, and a running
     * process name starts with this package name. The prefix test also matches named subprocesses
     * such as "com.x:remote" for package "com.x".
     */
    public boolean isAppRunning(){
        boolean result = false;
        // This process runs the jump screen itself, so it counts as running only once its main screen lives.
        if (JumpUtil.IS_MAIN_ACTIVITY_LIVE && null != AppContextHolder.getContext()) {
            String strPackageName = AppContextHolder.getContext().getPackageName();
            ActivityManager activityManager = (ActivityManager) AppContextHolder.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            KeyguardManager keyguardManager = (KeyguardManager) AppContextHolder.getContext().getSystemService(Context.KEYGUARD_SERVICE);
            if (null != activityManager) {
                List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
                if (null != procList) {
                    for (ActivityManager.RunningAppProcessInfo processInfo : procList) {
                        if (processInfo.processName.startsWith(strPackageName)) {
                            result = true;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }
}
