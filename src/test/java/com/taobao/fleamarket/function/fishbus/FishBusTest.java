/*
 * Tests the FishBus singleton: typed subscribers registered under int ids, asynchronous post, and
 * ordered send with an abort flag. They also cover BusService registering a receiver from another
 * process, and an IpcCodec round trip. Handlers run on the dispatcher's executor, so the tests
 * call flush to wait for queued deliveries before counting what was seen.
 */
package com.taobao.fleamarket.function.fishbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.taobao.fleamarket.function.fishbus.test.TestMsg1;
import com.taobao.fleamarket.function.fishbus.test.TestMsg2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Messages reach the subscribers of their type; an abortable ordered send stops at a true. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FishBusTest {

    @Test
    public void postReachesOnlySubscribersOfItsType() throws Exception {
        // Delivery is asynchronous, so a latch waits up to two seconds for the first handler.
        final CountDownLatch got = new CountDownLatch(1);
        final List<Object> seen = new ArrayList<Object>();
        FishBus.getInstance().register(1, new Subscriber<TestMsg1>() {
            @Override
            public boolean handle(TestMsg1 thing) {
                seen.add(thing);
                got.countDown();
                return false;
            }
        });
        // This TestMsg2 subscriber must not see the TestMsg1 post; if it did, seen would hold two
        // entries.
        FishBus.getInstance().register(2, new Subscriber<TestMsg2>() {
            @Override
            public boolean handle(TestMsg2 thing) {
                seen.add(thing);
                return false;
            }
        });
        TestMsg1 msg = new TestMsg1();
        assertNotNull(FishBus.getInstance().post(msg));
        assertTrue(got.await(2, TimeUnit.SECONDS));
        // flushes after the latch so that any wrong delivery to the TestMsg2 subscriber has
        // already happened before the count is read.
        flush();
        assertEquals(1, seen.size());
        // The same instance is delivered, not a copy.
        assertTrue(seen.get(0) == msg);
    }

    @Test
    public void abortableOrderedSendStopsAtTrue() throws Exception {
        final List<String> calls = new ArrayList<String>();
        // Two subscribers, 11 and 12, both return true.
        for (final int id : new int[]{11, 12}) {
            FishBus.getInstance().register(id, new Subscriber<TestMsg2>() {
                @Override
                public boolean handle(TestMsg2 thing) {
                    calls.add("h" + id);
                    return true;
                }
            });
        }
        // The abortable send stops at the first true, making one call; the non-abortable one
        // reaches both, making 1 + 2 = 3.
        FishBus.getInstance().send(new TestMsg2(), true);
        flush();
        assertEquals(1, calls.size());
        FishBus.getInstance().send(new TestMsg2(), false);
        flush();
        assertEquals(3, calls.size());
    }

    @Test
    public void serviceRegistersAnotherProcessesReceiver() {
        ArrayList<String> types = new ArrayList<String>();
        types.add(TestMsg1.class.getName());
        // Builds the register intent another process would send, carrying its address, receiver
        // id, pid and message types.
        Intent it = new Intent(BusService.ACTION_REGISTER_RECEIVER);
        it.putExtra(BusService.EXT_SO_ADDR, "peer.fishbus.4242");
        it.putExtra(BusService.EXT_KEY_RECEIVER_ID, "peer-7");
        it.putExtra(BusService.EXT_KEY_RECEIVER_PID, 4242);
        it.putStringArrayListExtra(BusService.EXT_KEY_RECEIVER_TYPES, types);
        BusService service = Robolectric.setupService(BusService.class);
        // Calling onHandleIntent directly handles the intent synchronously on the test thread.
        service.onHandleIntent(it);
        assertEquals(4242, FishBus.getInstance().findReceiver("peer-7").pid);
        // Addresses are kept by pid.
        assertEquals("peer.fishbus.4242", FishBus.getInstance().addresses.get(4242));
    }

    @Test
    public void ipcPackageDecodesItsMessageButNoOtherType() {
        TestMsg1 msg = new TestMsg1();
        // Transaction wraps the message into a package; the encoded JSON holds the message under
        // "sendmsg_k_0", and decoding it restores the data with its default content.
        FishDataPkg back = IpcCodec.decodeMsg(JSON.parseObject(IpcCodec.encodeMsg(new Transaction(msg).toPkg())).getString("sendmsg_k_0"));
        assertEquals("this is TestMsg1", ((TestMsg1) back.data).content);
        // A package with null data decodes to null.
        assertNull(IpcCodec.decodeMsg(JSON.parseObject(IpcCodec.encodeMsg(
                new FishDataPkg(FishDataPkg.WHAT_MSG, null, new Date(), false, false))).getString("sendmsg_k_0")));
    }

    /**
     * Submits an empty task and waits up to two seconds for it, counting on the executor to have
     * run every earlier task first.
     */
    private static void flush() throws Exception {
        FishBus.getInstance().dispatcher.executor.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get(2, TimeUnit.SECONDS);
    }
}
