package com.selrovel.protocol.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Encode output collected in memory; toBuffer wraps exactly the bytes written.
 */
public class ByteBufferOutput implements Encode.Output {

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @Override
    public void write(byte[] bytes) throws IOException {
        out.write(bytes);
    }

    public ByteBuffer toBuffer() {
        return ByteBuffer.wrap(out.toByteArray());
    }
}
