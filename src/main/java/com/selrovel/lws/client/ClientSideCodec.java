/*
 * Frames packets as a fixed-size header followed by the packet body, and splits a byte stream back
 * into whole packets. encode writes the header and body into a new buffer ready to read. decode
 * peeks each header without consuming it, stops when the body is not fully buffered and leaves the
 * buffer's position at the first unread byte.
 */
package com.selrovel.lws.client;

import com.selrovel.lws.protocol.Header;
import com.selrovel.lws.protocol.Packet;
import com.selrovel.lws.protocol.PacketFactory;
import com.selrovel.lws.protocol.StreamCipher;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.List;

public class ClientSideCodec {

    public static ByteBuffer encode(Packet in) {
        byte[] packs = in.dump();
        // Sized exactly for header plus body, so nothing is left over after the two puts.
        ByteBuffer out = ByteBuffer.allocate(packs.length + Header.SIZE);
        Header h = new Header(in.version, in.type(), packs.length, in.attributes.attsCounter());
        out.put(h.dump());
        out.put(packs);
        ((Buffer) out).flip();
        return out;
    }

    /**
     * Only whole packets are consumed; a partial one stays in the buffer from the current position
     * for a later call.
     */
    public static void decode(StreamCipher cipher, ByteBuffer in, List<Packet> out) {
        int peek = Header.SIZE;
        // Strictly greater, so a packet with a zero-length body is only decoded once at least one
        // more byte has arrived.
        while (in.remaining() > peek) {
            byte[] hValue = new byte[peek];
            // Reads the header through a read-only view so that the position of in is unchanged if
            // the body is incomplete.
            in.asReadOnlyBuffer().get(hValue);
            Header h = Header.load(hValue);
            // For example, a header announcing length 20 needs 20 bytes plus the header size
            // remaining, or decoding waits.
            if (in.remaining() < h.length + Header.SIZE)
                break;
            ((Buffer) in).position(in.position() + Header.SIZE);
            Packet packet = PacketFactory.newInstance(h.type, h.version, cipher);
            ByteBuffer duplicate = in.asReadOnlyBuffer();
            ((Buffer) duplicate).limit(in.position() + h.length);
            byte p[] = new byte[h.length];
            duplicate.get(p);
            // Packets with attributes are loaded with the attribute count from the header.
            if (h.attsCount > 0) {
                packet.loadWithAtts(p, h.attsCount);
            } else {
                packet.load(p);
            }
            ((Buffer) in).position(in.position() + h.length);
            out.add(packet);
        }
    }
}
