/*
 * Runs one selector loop on the IOExecutor for all connections. register only queues a connection
 * and wakes the selector, so channel registration happens inside the loop. Each pass asks pollAble
 * for one outgoing message per connected, open connection with no write in progress, writes it,
 * and records it as pending. It then selects for up to a second and dispatches connect, read and
 * write readiness. A failure while handling one key closes only that connection.
 */
package com.selrovel.protocol.connection;

import com.selrovel.protocol.core.Message;
import com.selrovel.protocol.core.Pending;
import com.selrovel.protocol.log.Logger;
import com.selrovel.protocol.log.LoggerFactory;
import com.selrovel.protocol.thread.IOExecutor;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Non-blocking I/O: one selector loop serves every connection. Each turn it hands queued messages
 * to connections with a free send slot, then reads, finishes connects and writes as the selector
 * reports.
 */
public class NioPoll implements IOPoll<NioConnection> {

    Logger logger = LoggerFactory.getFileLogger();
    IOExecutor ioExecutor;
    Connection.PollAble pollAble;
    Selector selector;
    IOExecutor.Task loop;
    /**
     * Filled by register from any thread and drained at the start of each select pass.
     */
    final Queue<NioConnection> toRegister = new ConcurrentLinkedQueue<NioConnection>();
    /**
     * Copy-on-write, so unregister and stop can remove entries while the loop iterates.
     */
    final List<NioConnection> connections = new CopyOnWriteArrayList<NioConnection>();
    /**
     * One buffer reused for every read. Its contents hold only during onReadBytes, since the next
     * read clears it.
     */
    final ByteBuffer readBuffer = ByteBuffer.allocate(8192);

    public NioPoll(IOExecutor ioExecutor, Connection.PollAble pollAble) {
        this.ioExecutor = ioExecutor;
        this.pollAble = pollAble;
    }

    @Override
    public void start() throws Exception {
        selector = Selector.open();
        loop = new IOExecutor.Task("nio-select", 0L, true) {
            @Override
            public void run() {
                // Exceptions are caught and logged here, so they do not propagate out of run.
                try {
                    select();
                } catch (Exception e) {
                    logger.e("[io] select error", e);
                }
            }
        };
        ioExecutor.loop(loop);
    }

    @Override
    public void stop() {
        if (loop != null) {
            loop.stop();
        }
        // Cancels each connection's key before closing the selector; the connections themselves
        // are not closed here.
        for (NioConnection connection : new ArrayList<NioConnection>(connections)) {
            unregister(connection);
        }
        try {
            if (selector != null) {
                selector.close();
            }
        } catch (IOException ignore) {
        }
    }

    @Override
    public void register(NioConnection connection) throws IOException {
        toRegister.add(connection);
        // Wakes a blocked select so the new channel is registered on the next pass instead of
        // after the timeout.
        selector.wakeup();
    }

    @Override
    public void unregister(NioConnection connection) {
        connections.remove(connection);
        if (connection.key != null) {
            connection.key.cancel();
        }
    }

    @Override
    public NioConnection create(Connection.Listener listener, Map<String, String> cacheHeaders, SessionContext sessionContext) {
        return new NioConnection(listener, this, cacheHeaders, sessionContext);
    }

    @Override
    public void wakeup() {
        // Passes the wakeup to pollAble and also wakes the selector, so a blocked select returns
        // early.
        pollAble.wakeup();
        if (selector != null) {
            selector.wakeup();
        }
    }

    void select() throws IOException {
        NioConnection pending;
        while ((pending = toRegister.poll()) != null) {
            // Interest starts as connect plus read; OP_CONNECT is dropped once the connect
            // finishes. The connection is attached to the key, and the dispatch below reads it
            // back.
            SelectionKey key = pending.socketChannel.register(selector, SelectionKey.OP_CONNECT | SelectionKey.OP_READ, pending);
            pending.setKey(key);
            connections.add(pending);
        }
        for (NioConnection connection : connections) {
            // A null send buffer means no write is in progress, so this step starts at most one
            // message per connection each pass.
            if (connection.networkConnected && !connection.closed && connection.getSendBuffer() == null) {
                // Timeout 0 asks without waiting. Pending.SIGNAL is a marker, not a message, and
                // is never written.
                Message out = pollAble.poll(connection, 0L);
                if (out != null && out != Pending.SIGNAL) {
                    try {
                        connection.write(out);
                        // The message is recorded as pending only after write returns. If write
                        // throws, it goes back to pollAble for this connection.
                        pollAble.putPending(out, connection);
                    } catch (IOException e) {
                        pollAble.putBack(connection, out);
                    }
                }
            }
        }
        // Blocks at most 1000 ms, so the send step above runs at least about once a second even
        // with no I/O.
        selector.select(1000L);
        Iterator<SelectionKey> it = selector.selectedKeys().iterator();
        while (it.hasNext()) {
            SelectionKey key = it.next();
            // Removed by hand because the selector never clears its selected set; left there, it
            // would be reported again.
            it.remove();
            NioConnection connection = (NioConnection) key.attachment();
            try {
                if (!key.isValid()) {
                    continue;
                }
                // finishConnect returns false while the connect is still in progress. OP_CONNECT
                // then stays set and the connect is retried on a later pass.
                if (key.isConnectable() && connection.socketChannel.finishConnect()) {
                    key.interestOps(key.interestOps() & ~SelectionKey.OP_CONNECT);
                    connection.onSocketConnect();
                }
                // Validity is checked again because the key can become invalid during the connect
                // step.
                if (key.isValid() && key.isReadable()) {
                    readBuffer.clear();
                    int n = connection.socketChannel.read(readBuffer);
                    // A negative count means the peer closed. EOFException routes that into the
                    // catch, which closes the connection.
                    if (n < 0) {
                        throw new EOFException();
                    }
                    // Flip makes the bytes just read readable from position 0: a 300-byte read
                    // gives position 0 and limit 300.
                    readBuffer.flip();
                    connection.onReadBytes(readBuffer);
                }
                if (key.isValid() && key.isWritable()) {
                    connection.onWritable();
                }
            } catch (Exception e) {
                // Any exception for this key, EOF included, closes just this connection; the loop
                // continues with the remaining keys.
                connection.close(e);
            }
        }
    }
}
