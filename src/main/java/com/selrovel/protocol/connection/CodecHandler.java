/*
 * Turns incoming bytes into messages and messages into outgoing buffers. onReceived appends each
 * chunk to pending and runs the decoder over it until more bytes are needed; a partial message
 * stays in pending for the next call. encode stamps the message ID, zips a large payload once and
 * writes the message.
 */
package com.selrovel.protocol.connection;

import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.core.ByteBufferInput;
import com.selrovel.protocol.core.ByteBufferOutput;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Decode;
import com.selrovel.protocol.core.Encode;
import com.selrovel.protocol.core.Message;
import com.selrovel.protocol.util.IOUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

public class CodecHandler implements Constants {
    private final int zipThreshold;
    private final int pendingInitialBufferSize;
    private final int compactThreshod;
    private Decode decode;
    private final Encode encode;
    ByteBuffer pending;
    /**
     * Counts receives in a row where a grown buffer holds less than the initial size: with initial
     * 4096, capacity 8192 and 1000 bytes held it rises, and after compactThreshod such calls the
     * buffer shrinks back to 4096.
     */
    private int compacting;

    public CodecHandler(int zipThreshold, int pendingInitialBufferSize, int compactThreshod) {
        this.zipThreshold = zipThreshold;
        this.pendingInitialBufferSize = pendingInitialBufferSize;
        this.compactThreshod = compactThreshod;
        decode = Decode.create();
        encode = Encode.create();
        pending = ByteBuffer.allocate(pendingInitialBufferSize);
    }

    public List<Message> onReceived(ByteBuffer in) {
        checkOrIncreasePending(in.remaining());
        pending.put(in);
        pending.flip();
        if (pending.capacity() > pendingInitialBufferSize && pending.limit() < pendingInitialBufferSize) {
            compacting ++;
        } else {
            compacting = 0;
        }
        if(compacting == compactThreshod) {
            resizePending(pendingInitialBufferSize);
            // resizePending leaves the new buffer in write mode, so it is flipped again before
            // decoding.
            pending.flip();
        }
        return decode();
    }

    private List<Message> decode() {
        List<Message> out = new LinkedList<>();
        Decode.Input input = new ByteBufferInput(pending);
        try {
            while (true) {
                // Each read returns the decoder to use next, so a message split across chunks
                // resumes where it stopped.
                decode = decode.read(input, out);
            }
        } catch (Decode.NothingToReadException e) {
            // Moves unread bytes to the front and puts pending back in write mode for the next
            // chunk.
            pending.compact();
            return out;
        }
    }

    /**
     * Doubles capacity until the chunk fits: with 3000 of 4096 bytes used, a 2000-byte chunk
     * causes one doubling to 8192 and the 3000 bytes are copied over.
     */
    private void checkOrIncreasePending(int remaining) {
        while(remaining > pending.remaining()) {
            pending.flip();
            resizePending(pending.capacity() * 2);
        }
    }

    private void resizePending(int size) {
        ByteBuffer newbuf = ByteBuffer.allocate(size);
        newbuf.put(pending);
        pending = newbuf;
    }

    public ByteBuffer encode(Message message) throws IOException {
        ByteBufferOutput output = new ByteBufferOutput();
        message.set("mid", message.getMessageID().toString());
        // The ENCODE flag keeps a message that is encoded again from being zipped a second time.
        if (!message.booleanAttr(Attributes.ENCODE)) {
            message = CodecHandler.zip(message, zipThreshold);
            message.attr(Attributes.ENCODE).set(true);
        }
        encode.write(message, output);
        return output.toBuffer();
    }

    static Message zip(Message bundle, int threshold) throws IOException {
        byte[] data = bundle.payload();
        if(data != null) {
            byte[] payload = bundle.payload();
            // With threshold 1024, a 2000-byte payload is zipped and len is its zipped size; a
            // 500-byte payload keeps len 500 and gets no zip header.
            if (data.length >= threshold) {
                bundle.header("zip", "true");
                payload = IOUtils.zip(data);

            }
            bundle.header("len", String.valueOf(payload.length));
            bundle.payload(payload);
        }
        return bundle;
    }
}
