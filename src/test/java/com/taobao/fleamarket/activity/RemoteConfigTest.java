/*
 * Runs the app's remote-config paths against a local gateway seeded with one config record. One
 * test starts the main screen and waits until the item-cycle text from the seed can be read. It
 * then starts a second main screen, whose second tab must read 发现 because the seed's
 * disableSameCity switch was kept. The other test sets an AB-test bucket in the local Orange
 * config, runs an IdleFishDevTest with empty branches, and waits until the config container
 * returns that bucket. After each test, finish stops the gateway and signs out.
 */
package com.taobao.fleamarket.activity;

import static com.taobao.fleamarket.JobTestHelper.waitFor;
import static com.taobao.fleamarket.JobTestHelper.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.taobao.fleamarket.JobTestHelper;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.person.OnSaleItemUtils;
import com.taobao.fleamarket.function.abtest.IdleFishDevTest;
import com.taobao.fleamarket.menu.MainNavigateTabIndicator;
import com.taobao.orange.OrangeConfigLocal;
import com.taobao.wswitch.api.business.ConfigContainerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen's start asks for the remote config and keeps the values that the server keeps; the next start reads them. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    private final JobTestHelper job = new JobTestHelper();

    @Before
    public void setUp() throws Exception {
        job.startGateway();
        job.gateway.seed("[{\"kind\": \"config\", \"itemCycle\": \"宝贝展示15天\", \"disableSameCity\": true}]");
    }

    @After
    public void tearDown() {
        job.finish();
    }

    @Test
    public void theStartKeepsTheConfig() throws Exception {
        job.keep(Robolectric.buildActivity(MainActivity.class).setup());
        // The config answer arrives from the network, so the value is polled rather than read at
        // once; the assertion below repeats the check to give a clear failure.
        waitFor(() -> "宝贝展示15天".equals(OnSaleItemUtils.getItemCycleConfig()));
        assertEquals("宝贝展示15天", OnSaleItemUtils.getItemCycleConfig());

        // the next start reads the kept switch: 同城 is off, the second tab is 发现
        MainActivity next = job.keep(Robolectric.buildActivity(MainActivity.class).setup()).get();
        assertNotNull(withText(((MainNavigateTabIndicator) next.findViewById(R.id.id_indicator)).getTabView(1), "发现"));
    }

    @Test
    public void anABTestRunLetsTheConfigContainerReadTheRemoteConfig() throws Exception {
        OrangeConfigLocal.getInstance().setConfig("android_abtest_config", "bucket", "testA");
        new IdleFishDevTest() {
            @Override
            public void testA() {
            }

            @Override
            public void testB() {
            }

            @Override
            public void baseline() {
            }
        }.runTest();
        // Passes only once the config container reads the bucket set above; the empty default
        // means an unset key never matches testA.
        waitFor(() -> "testA".equals(ConfigContainerAdapter.getInstance().getConfig("android_abtest_config", "bucket", "")));
    }
}
