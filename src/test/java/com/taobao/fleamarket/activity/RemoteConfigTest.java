package com.taobao.fleamarket.activity;

import static com.taobao.fleamarket.JobTestHelper.waitFor;
import static org.junit.Assert.assertEquals;

import com.taobao.fleamarket.JobTestHelper;
import com.taobao.fleamarket.activity.person.OnSaleItemUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen's start asks for the remote config and keeps the values that the server keeps. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    private final JobTestHelper job = new JobTestHelper();

    @Before
    public void setUp() throws Exception {
        job.startGateway();
        job.gateway.seed("[{\"kind\": \"config\", \"itemCycle\": \"宝贝展示15天\"}]");
    }

    @After
    public void tearDown() {
        job.finish();
    }

    @Test
    public void theStartKeepsTheConfig() throws Exception {
        job.keep(Robolectric.buildActivity(MainActivity.class).setup());
        waitFor(() -> "宝贝展示15天".equals(OnSaleItemUtils.getItemCycleConfig()));
        assertEquals("宝贝展示15天", OnSaleItemUtils.getItemCycleConfig());
    }
}
