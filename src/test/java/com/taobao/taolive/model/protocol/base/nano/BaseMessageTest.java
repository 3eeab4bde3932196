/*
 * Each test encodes a nano protobuf message with MessageNano.toByteArray, decodes the bytes with
 * that type's parseFrom, and compares the fields. Parsing an empty byte array gives a message
 * where every field holds its default.
 */
package com.taobao.taolive.model.protocol.base.nano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.protobuf.nano.MessageNano;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** The live room's messages read back what was written, map entries and unset fields included. */
public class BaseMessageTest {

    @Test
    public void rangeMessageRoundTrip() throws Exception {
        BaseMessage.RangeMessage msg = new BaseMessage.RangeMessage();
        msg.startTime = 1000L;
        // Zero is the long default, so reading back 0 holds whether or not the field is written.
        msg.endTime = 0L;
        Map<String, String> extras = new HashMap<String, String>();
        extras.put("1001", "alice");
        extras.put("1002", "bob");
        msg.extras = extras;

        BaseMessage.RangeMessage back = BaseMessage.RangeMessage.parseFrom(MessageNano.toByteArray(msg));
        assertEquals(1000L, back.startTime);
        assertEquals(0L, back.endTime);
        // HashMap equality compares entries, so the order the entries are decoded in does not
        // matter.
        assertEquals(extras, back.extras);
    }

    @Test
    public void itemInfoMessageKeepsStringsAndEmptyDefaults() throws Exception {
        BaseMessage.ItemInfoMessage msg = new BaseMessage.ItemInfoMessage();
        // Each field keeps exactly the string it was given; none is parsed as a number or a link.
        msg.summary = "http://img/1.jpg";
        msg.iconUrl = "123";
        msg.link = "9.9";

        BaseMessage.ItemInfoMessage back = BaseMessage.ItemInfoMessage.parseFrom(MessageNano.toByteArray(msg));
        assertEquals("http://img/1.jpg", back.summary);
        assertEquals("123", back.iconUrl);
        assertEquals("9.9", back.link);
        // An unset string field reads back as "" rather than null.
        assertEquals("", back.title);
    }

    @Test
    public void emptyRangeMessageHasNoExtras() throws Exception {
        BaseMessage.RangeMessage back = BaseMessage.RangeMessage.parseFrom(new byte[0]);
        assertEquals(0L, back.startTime);
        // An unset map field reads back as null, not as an empty map.
        assertNull(back.extras);
    }
}
