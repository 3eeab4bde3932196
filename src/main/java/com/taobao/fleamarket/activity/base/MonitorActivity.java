/*
 * FragmentActivity root that keeps a synchronized list of ActivityMonitor callbacks and notifies
 * each one when the activity is destroyed, then empties the list. It also binds InjectBinder in
 * onCreate, unbinds it after the monitors run in onDestroy, and refreshes OrangeConfig on every
 * resume.
 */
package com.taobao.fleamarket.activity.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.taobao.fleamarket.activity.monitor.ActivityMonitor;
import com.taobao.fleamarket.annotation.InjectBinder;
import com.taobao.fleamarket.function.orange.OrangeConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MonitorActivity extends FragmentActivity {
    private List<ActivityMonitor> activityMonitors = Collections.synchronizedList(new ArrayList<ActivityMonitor>());


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InjectBinder.bind(this);
    }

    /**
     * Null is ignored; the same monitor added twice is kept twice and notified twice.
     */
    public synchronized void registerActivityMonitors(ActivityMonitor activityMonitor) {
       if(activityMonitor != null) {
           activityMonitors.add(activityMonitor);
       }
    }

    public synchronized void unRegisterActivityMonitors(ActivityMonitor activityMonitor) {
            if(activityMonitor != null) {
                activityMonitors.remove(activityMonitor);
            }
    }

    @Override
    public synchronized void onDestroy() {
        super.onDestroy();
        for(ActivityMonitor activityMonitor : activityMonitors) {
            activityMonitor.onDestroy();
        }
        activityMonitors.clear();
        InjectBinder.unbind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        OrangeConfig.refresh();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }



    /**
     * Returns false here; public and not final, so subclasses can override it.
     */
    public boolean isPageTypeFilter() {
        return false;
    }
}
