/*
 * Robolectric tests of PushUtils and HostHelper. The token must equal the lowercase hex MD5 of its
 * three inputs joined, and a device id's bucket must be fixed and in range. Hosts stored in the
 * AGOO_HOST preferences must be handed out one per nextHost call, in stored order. A lookup with
 * no stored hosts must report a failure through onFailure.
 */
package android.taobao.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.taobao.agoo.util.PushUtils;

import com.taobao.fleamarket.JobTestHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/** The push client's registration token, its server bucket and the hosts it connects to. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushClientTest {

    @Test
    public void tokenIsTheMd5OfKeyDeviceAndPushKey() throws Exception {
        byte[] md5 = MessageDigest.getInstance("MD5").digest("app1dev2push3".getBytes("UTF-8"));
        // Sign 1 keeps the BigInteger positive, and %032x pads to 32 digits so a digest with
        // leading zero bytes still compares equal.
        String expected = String.format("%032x", new BigInteger(1, md5));
        assertEquals(expected, PushUtils.getPushToken("app1", "dev2", "push3"));
    }

    @Test
    public void aDeviceKeepsItsBucket() {
        // With 16 buckets the result must lie in 0 to 15.
        int first = PushUtils.getRandom(16, "device-42");
        assertTrue(first >= 0 && first < 16);
        // Repeated calls with the same id must give the same bucket, so the value depends on the
        // id rather than on fresh randomness.
        for (int i = 0; i < 5; i++) {
            assertEquals(first, PushUtils.getRandom(16, "device-42"));
        }
    }

    @Test
    public void storedHostsAreHandedOutInOrder() {
        Context context = RuntimeEnvironment.getApplication();
        // Mode 0 is MODE_PRIVATE, and commit writes synchronously, so HostHelper sees both entries
        // on its first read.
        context.getSharedPreferences("AGOO_HOST", 0).edit()
                .putInt("AGOO_HOST_SIZE", 2)
                .putString("AGOO_HOST_VALUE_0", "198.51.100.1")
                .putString("AGOO_HOST_VALUE_1", "198.51.100.2")
                .commit();
        final List<String> hosts = new ArrayList<String>();
        HostHelper.IHostHandler handler = new HostHelper.IHostHandler() {
            @Override
            public void onHost(String host) {
                hosts.add(host);
            }

            @Override
            public void onFailure(String error) {
            }
        };
        // The assertions follow at once, so onHost must run before nextHost returns, and each call
        // must move on one stored index: 0, then 1.
        HostHelper.nextHost(context, "dev", handler);
        HostHelper.nextHost(context, "dev", handler);
        assertEquals(2, HostHelper.getHostSize(context));
        assertEquals("198.51.100.1", hosts.get(0));
        assertEquals("198.51.100.2", hosts.get(1));
    }

    @Test
    public void aFailedHostLookupIsReported() throws Exception {
        final List<String> failures = new ArrayList<String>();
        HostHelper.nextHost(RuntimeEnvironment.getApplication(), "dev", new HostHelper.IHostHandler() {
            @Override
            public void onHost(String host) {
            }

            @Override
            public void onFailure(String error) {
                failures.add(error);
            }
        });
        // The failure is waited for instead of checked directly because the lookup reports it
        // asynchronously.
        JobTestHelper.waitFor(() -> !failures.isEmpty());
    }
}
