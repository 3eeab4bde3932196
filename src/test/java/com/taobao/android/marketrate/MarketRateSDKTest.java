/*
 * Registers market descriptions with the MarketRateSDK singleton, fakes installed packages through
 * Robolectric's package manager and checks the rate intent it builds. A market is used only if its
 * package is installed, and the intent opens the market's details page for the configured app
 * package. The singleton keeps its markets, installed-package cache and default package between
 * tests, so tearDown clears all three.
 */
package com.taobao.android.marketrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.taobao.android.marketrate.marketapp.MiMarketInfo;
import com.taobao.android.marketrate.marketapp.TencentMarketInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Rating the app: the first registered market that is installed opens, for the app's package. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MarketRateSDKTest {

    @After
    public void tearDown() {
        MarketRateSDK.getInstance().clearAllAppMarketInfo();
        MarketRateSDK.getInstance().clearInstalledPackageCache();
        // The default package is reset to null so the next test starts without one.
        MarketRateSDK.getInstance().setDefaultAppPackageName(null);
    }

    /**
     * Adds a package to Robolectric's package manager, so the SDK sees it as installed.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void firstInstalledMarketOpensTheAppsDetails() {
        Application app = RuntimeEnvironment.getApplication();
        MarketRateSDK.getInstance().setDefaultAppPackageName("com.example.flea");
        MarketRateSDK.getInstance().addAppMarketInfo(new MiMarketInfo());
        MarketRateSDK.getInstance().addAppMarketInfo(new TencentMarketInfo());
        // Only the second registered market's package is installed, so the first market is skipped
        // and the intent opens the second one.
        install("com.tencent.android.qqdownloader");

        Intent intent = MarketRateSDK.getInstance().getRateIntent(app);

        assertEquals("com.tencent.android.qqdownloader", intent.getComponent().getPackageName());
        assertEquals("com.tencent.pangu.link.LinkProxyActivity", intent.getComponent().getClassName());
        // The details URI carries the default package name set above.
        assertEquals("market://details?id=com.example.flea", intent.getData().toString());
        assertTrue(MarketRateSDK.getInstance().hasRateMarket(app));
    }

    @Test
    public void noRegisteredMarketInstalledGivesNoIntent() {
        Application app = RuntimeEnvironment.getApplication();
        MarketRateSDK.getInstance().addAppMarketInfo(new MiMarketInfo());
        // The installed package belongs to no registered market, so no market qualifies.
        install("com.example.other");

        // With no market installed the SDK returns a null intent, and hasRateMarket agrees with
        // it.
        assertNull(MarketRateSDK.getInstance().getRateIntent(app));
        assertFalse(MarketRateSDK.getInstance().hasRateMarket(app));
    }
}
