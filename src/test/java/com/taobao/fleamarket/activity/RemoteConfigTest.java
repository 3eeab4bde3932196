package com.taobao.fleamarket.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.fleamarket.activity.person.OnSaleItemUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import mtopsdk.mtop.intf.MtopSetting;
import server.gateway.Gateway;

/** The main screen's start asks for the remote config and keeps the values that the server keeps. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    private final Gateway gateway = new Gateway();
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        System.setProperty(MtopSetting.GATEWAY_PROPERTY, gateway.start(0));
        gateway.seed("[{\"kind\": \"config\", \"itemCycle\": \"宝贝展示15天\"}]");
    }

    @After
    public void tearDown() {
        main.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        System.clearProperty(MtopSetting.GATEWAY_PROPERTY);
        gateway.stop();
    }

    @Test
    public void theStartKeepsTheConfig() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        for (int i = 0; i < 200 && !"宝贝展示15天".equals(OnSaleItemUtils.getItemCycleConfig()); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("宝贝展示15天", OnSaleItemUtils.getItemCycleConfig());
    }
}
