/*
 * Connection over a non-blocking SocketChannel. doConnect opens the channel, registers it with the
 * poll and starts connecting; the key used for interest changes arrives through setKey. Bytes the
 * socket accepts only in part wait in unsent. onWritable drains them before any new message is
 * encoded. OP_WRITE interest stays on while bytes or a message are waiting and is cleared
 * otherwise.
 */
package com.selrovel.protocol.connection;

import com.selrovel.protocol.Config;
import com.selrovel.protocol.core.Message;

import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.util.LinkedList;
import java.util.Map;

public class NioConnection extends Connection {

    SocketChannel socketChannel;
    SelectionKey key;
    // Bytes that the socket did not take yet; they go out first, in onWritable.
    final LinkedList<ByteBuffer> unsent = new LinkedList<ByteBuffer>();

    public NioConnection(Listener listener, IOPoll ioPoll, Map<String, String> cacheHeaders, SessionContext sessionContext) {
        super(IOType.NIO, listener, ioPoll, cacheHeaders, sessionContext);
    }

    @Override
    public void doConnect() throws IOException {
        socketChannel = SocketChannel.open();
        socketChannel.configureBlocking(false);
        socketChannel.socket().setSoTimeout(Config.CONNECT_SOCKET_TIMEOUT);
        ioPoll.register(this);
        socketChannel.connect(address);
    }

    @Override
    protected void doClose() throws IOException {
        socketChannel.close();
    }

    @Override
    public void write(Message message) throws IOException {
        // After the message is stored, OP_WRITE interest is requested so the poll reports the
        // socket writable and onWritable sends it.
        super.write(message);
        adjustInterestOp(key, SelectionKey.OP_WRITE, true);
    }

    /**
     * Sets or clears one interest bit and returns true only if that changed it. For example, ops
     * READ|WRITE with WRITE and concatenate false becomes READ and returns true. A cancelled key
     * leaves everything as is and returns false.
     */
    final boolean adjustInterestOp(SelectionKey key, int interestOp, boolean concatenate) {
        try {
            int ops = key.interestOps();
            boolean set = (ops & interestOp) == interestOp;
            boolean motion = concatenate != set;
            if (motion) {
                if (concatenate) {
                    ops |= interestOp;
                } else {
                    ops &= ~interestOp;
                }
                key.interestOps(ops);
            }
            return motion;
        } catch (CancelledKeyException e) {
            return false;
        }
    }

    @Override
    protected void doWrite(ByteBuffer buffer) throws IOException {
        // While older bytes are still queued, new bytes skip the direct write and queue behind
        // them, so their order on the wire is kept.
        if (unsent.isEmpty()) {
            socketChannel.write(buffer);
        }
        // Clears OP_WRITE once the buffer is fully written, so writability is reported again only
        // after the next write(). A rest is kept and OP_WRITE stays on until it is sent.
        if (buffer.hasRemaining()) {
            unsent.add(buffer);
        }
        adjustInterestOp(key, SelectionKey.OP_WRITE, !unsent.isEmpty());
    }

    @Override
    protected void onWritable() throws IOException {
        // Drains queued bytes oldest first. A partial write returns at once with OP_WRITE still
        // on, so the waiting message waits until the queue is empty.
        while (!unsent.isEmpty()) {
            socketChannel.write(unsent.peek());
            if (unsent.peek().hasRemaining()) {
                return;
            }
            unsent.poll();
        }
        // Keeps OP_WRITE only while a message waits; super.onWritable then encodes it and calls
        // doWrite, which may queue a rest and turn the interest back on.
        adjustInterestOp(key, SelectionKey.OP_WRITE, getSendBuffer() != null);
        super.onWritable();
    }

    public void setKey(SelectionKey key) {
        this.key = key;
    }

    @Override
    protected Socket socket() {
        // Null before doConnect has opened the channel.
        return socketChannel != null ? socketChannel.socket() : null;
    }

    @Override
    public String toString() {
        return print();
    }

}
