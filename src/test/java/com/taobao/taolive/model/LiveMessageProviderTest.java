package com.taobao.taolive.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.taobao.tao.powermsg.common.b;
import com.taobao.tao.powermsg.common.c;
import com.taobao.taolive.utils.ClickGuard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A viewer in a live room hears its channel: entering, a gift sent by another viewer, the end of the live. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiveMessageProviderTest {

    private final List<Integer> events = new ArrayList<Integer>();
    private final List<Object> payloads = new ArrayList<Object>();

    @Before
    public void setUp() {
        // the clock restarts with each test but the guard keeps an earlier test's last tap, which may lie
        // ahead: wait until the guard lets a tap through, then one interval more for the gift
        Duration interval = Duration.ofMillis(ClickGuard.MIN_INTERVAL);
        while (!ClickGuard.isAllowed()) {
            ShadowSystemClock.advanceBy(interval);
        }
        ShadowSystemClock.advanceBy(interval);
    }

    @Test
    public void roomHearsGiftsAndTheEndOfTheLive() throws Exception {
        LiveMessageProvider provider = new LiveMessageProvider(RuntimeEnvironment.getApplication(), "room-7",
                new LiveMessageProvider.IMessageListener() {
                    @Override
                    public void onMessageReceived(int event, Object data) {
                        events.add(event);
                        payloads.add(data);
                    }
                });
        provider.registerDispatcher();
        provider.subscribe();
        assertEquals(LiveMessageProvider.MSG_TYPE_ENTER_SUCCESS, (int) events.get(0));

        assertTrue(c.send(1, message("room-7", 10002, 41, "{\"subType\":\"liveGift\",\"nick\":\"Lina\",\"name\":\"Flower\",\"combo\":3}")));
        // another room's message is not this room's
        c.send(1, message("room-8", 10001, 42, "{\"subType\":\"endLiveVideo\"}"));
        assertTrue(c.send(1, message("room-7", 10001, 43, "{\"subType\":\"endLiveVideo\",\"replayUrl\":\"http://127.0.0.1/replay/7\"}")));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, events.size());
        assertEquals(LiveMessageProvider.MSG_TYPE_GIFT, (int) events.get(1));
        LiveGiftMessage gift = (LiveGiftMessage) payloads.get(1);
        assertEquals("Lina", gift.nick);
        assertEquals("Flower", gift.name);
        assertEquals(3, gift.combo);
        assertEquals(41, gift.msgId);
        assertEquals(LiveMessageProvider.MSG_TYPE_LIVE_END, (int) events.get(2));
        assertEquals("http://127.0.0.1/replay/7", ((LiveEndMessage) payloads.get(2)).replayUrl);

        // after leaving, the room's messages no longer arrive
        provider.stopAliveCheck();
        provider.unsubscribe();
        assertFalse(c.send(1, message("room-7", 10001, 44, "{\"subType\":\"endLiveVideo\"}")));
    }

    private static b message(String channel, int type, long id, String json) throws Exception {
        b m = new b();
        m.g = channel;
        m.b_3 = type;
        m.j = id;
        m.k = json.getBytes("UTF-8");
        return m;
    }
}
