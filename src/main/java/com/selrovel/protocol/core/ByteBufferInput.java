/*
 * Lets Decode read straight from a ByteBuffer; each call passes through to the buffer, so the
 * buffer's own position is the read position.
 */
package com.selrovel.protocol.core;

import java.nio.ByteBuffer;

/**
 * Decode input over a buffer in read mode.
 */
public class ByteBufferInput implements Decode.Input {

    private final ByteBuffer buffer;

    public ByteBufferInput(ByteBuffer buffer) {
        this.buffer = buffer;
    }

    @Override
    public int position() {
        return buffer.position();
    }

    @Override
    public void position(int position) {
        buffer.position(position);
    }

    @Override
    public int remaining() {
        return buffer.remaining();
    }

    /**
     * Reads by absolute index without moving the position, which lets Decode look ahead for the
     * head's end and then rewind.
     */
    @Override
    public byte get(int index) {
        return buffer.get(index);
    }

    @Override
    public void get(byte[] dst) {
        buffer.get(dst);
    }
}
