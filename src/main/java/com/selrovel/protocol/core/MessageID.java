package com.selrovel.protocol.core;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Id of a message plus a resend count. The id pairs a response with its request; the count goes
 * up each time the message is sent again. On the wire it reads "id count".
 */
public class MessageID {

    private static final String PREFIX = Long.toString(Math.abs(new Random().nextLong() % 0xFFFFFFL), 36);
    private static final AtomicLong SEQ = new AtomicLong();

    private final String id;
    private final AtomicInteger count;

    public MessageID(String id, int count) {
        this.id = id;
        this.count = new AtomicInteger(count);
    }

    public static MessageID newMid() {
        return new MessageID(PREFIX + Long.toString(SEQ.incrementAndGet(), 36), 0);
    }

    /**
     * Parses the wire form "id count"; a missing count reads as 0.
     */
    public static MessageID parse(String mid) {
        if (mid == null) {
            return null;
        }
        String s = mid.trim();
        int sp = s.indexOf(' ');
        if (sp < 0) {
            return new MessageID(s, 0);
        }
        return new MessageID(s.substring(0, sp), Integer.parseInt(s.substring(sp + 1).trim()));
    }

    public String getId() {
        return id;
    }

    public int getCount() {
        return count.get();
    }

    public int increment() {
        return count.incrementAndGet();
    }

    @Override
    public String toString() {
        return id + " " + count.get();
    }
}
