/*
 * Base for A/B test items. The constructor records a group name and a test name. Each runTest call
 * builds a new ABTestRunner for the group and hands it this item, with or without an Activity. The
 * first such call also runs ABTestInitializer and the nbcache setup for the application.
 */
package com.taobao.fleamarket.function.abtest;

import android.app.Activity;
import android.app.Application;

import com.taobao.abtest.ABTestInitializer;
import com.taobao.abtest.ABTestRunner;
import com.taobao.abtest.TestItem;
import com.taobao.fleamarket.function.cache.NbCacheInitializer;
import com.taobao.fleamarket.util.AppContextHolder;

public abstract class ABTestBase extends TestItem {

    /**
     * Process-wide flag shared by every subclass, so the setup in getABTest runs once rather than
     * once per test item.
     */
    private static volatile boolean sInited = false;

    private ABTestRunner mABTest = null;

    private String mGroupName = "";
    private String mTestName = "";


    public ABTestBase(String idlefishDev, String test_name) {
        super(test_name);
        mGroupName = idlefishDev;
        mTestName = test_name;

    }

    public static void init(Application app) {
        ABTestInitializer.init(app);
    }

    private synchronized ABTestRunner getABTest() {
        if(!sInited) {
            init(AppContextHolder.getApplication());
            NbCacheInitializer.initCache(AppContextHolder.getApplication());
            sInited = true;
        }

        return new ABTestRunner(mGroupName);
    }

    @Override
    public abstract void baseline();

    public final void runTest() {

        getABTest().runTest(this);
    }

    public final void runTestInUI(Activity act) {

        getABTest().runTest(act, this);

    }

}
