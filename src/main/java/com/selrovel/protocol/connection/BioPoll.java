/*
 * Runs each blocking connection on two looping executor tasks, one reading and one writing.
 * register builds both tasks and stores them on the connection and in the connections list, so
 * stop and unregister can halt them later. The read loop passes received bytes to the connection;
 * the write loop takes messages from pollAble, writes them and hands them on as pending. A failure
 * in either loop stops the loops of every registered connection and posts the close as a separate
 * executor task.
 */
package com.selrovel.protocol.connection;

import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.core.Message;
import com.selrovel.protocol.core.Pending;
import com.selrovel.protocol.log.Logger;
import com.selrovel.protocol.log.LoggerFactory;
import com.selrovel.protocol.thread.IOExecutor;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BioPoll implements IOPoll<BioConnection> {
    Logger logger = LoggerFactory.getFileLogger();
    IOExecutor ioExecutor;
    Connection.PollAble pollAble;
    List<Connection> connections;
    private Map<Integer,String> noAckPushMapping;
    private Map<String,Integer> noAckRpcMapping;
    public BioPoll(IOExecutor ioExecutor, Connection.PollAble pollAble, Map<Integer,String> noAckPushMapping, Map<String, Integer> noAckRpcMapping) {
        this.ioExecutor = ioExecutor;
        this.pollAble = pollAble;
        connections = new ArrayList<>();
        this.noAckPushMapping = noAckPushMapping;
        this.noAckRpcMapping = noAckRpcMapping;

    }

    @Override
    public void start() {

    }


    @Override
    public BioConnection create(Connection.Listener listener, Map<String, String> meta, SessionContext sessionContext) {
        return new BioConnection(listener, this, meta, sessionContext, this.noAckPushMapping,
                this.noAckRpcMapping);
    }

    @Override
    public void wakeup() {
        pollAble.wakeup();
    }

    @Override
    public void stop() {

        for (Connection conn : connections) {
            stop(conn);

        }
        connections.clear();
    }

    @Override
    public void register(final BioConnection connection) {
        logger.i("[io] register connection " + connection);
        IOExecutor.Task read = new IOExecutor.Task("bio-read", 0L, true) {
            @Override
            public void run() {
                try {
                    logger.i("[io] loop write read " + connection);
                    // A new 4 KiB buffer is used for each read, so at most that many bytes are
                    // passed on at once.
                    byte[] buffer = new byte[4 * 1024];
                    int len = connection.inputStream.read(buffer);
                    // read returns -1 at end of stream; this becomes an exception so the shared
                    // failure path closes the connection.
                    if (len == -1) {
                        throw new EOFException();
                    }
                    connection.onReadBytes(ByteBuffer.wrap(buffer, 0, len));

                } catch (final Exception e) {
                    // The no-argument stop halts the tasks of all registered connections, not only
                    // this one, before the close runs on the executor.
                    stop();
                    ioExecutor.post(new IOExecutor.Task("close-connection") {
                        @Override
                        public void run() {
                            connection.close(e);
                        }
                    });
                }
            }
        };

        IOExecutor.Task write = new IOExecutor.Task("bio-write", 0L, true) {
            @Override
            public void run() {
                try {
                    logger.i("[io] loop write run " + connection);
                    // A polled message stays with this task until it is written, put back or
                    // passed to putPending.
                    Message out = pollAble.poll(connection, -1L);
                    // A message polled after the close is returned to pollAble instead of being
                    // dropped.
                    if (connection.closed) {
                        logger.i("[io] connection close " + connection);
                        stop();
                        if (out != null) {
                            pollAble.putBack(connection, out);
                        }
                        return;
                    }
                    // With nothing to send, or only a signal, the connection is reported writable
                    // and the loop runs again.
                    if (out == null || out == Pending.SIGNAL) {
                        connection.onWritable();
                        return;
                    }
                    logger.i("[io] connection for loop " + connection);
                    // Retries the same message until it is written. On success it is handed to
                    // putPending and the delay drops back to 0. Other IOExceptions are logged, the
                    // message is put back and the connection is closed.
                    while (true) {
                        try {
                            connection.write(out);
                            pollAble.putPending(out, connection);
                            delay = 0L;
                            break;
                        } catch (IOException e) {
                            if (e instanceof Connection.NotYetConnectedException) {
                                pollAble.putBack(connection, out);
                                // Not connected yet: the message goes back and the next run waits
                                // with delay 1000 instead of 0.
                                delay = 1000L;
                                return;
                            } else {
                                logger.e("[IO] write data error", e);
                                pollAble.putBack(connection, out);
                                throw e;
                            }
                        }
                    }
                    connection.onWritable();
                } catch (final Exception e) {
                    stop();
                    ioExecutor.post(new IOExecutor.Task("close-connection") {
                        @Override
                        public void run() {
                            connection.close(e);
                        }
                    });
                }
            }
        };

        // Stored on the connection so stop(Connection) can find the tasks again.
        connection.attr(Attributes.CONNECTION_READ_TASK).set(read);
        connection.attr(Attributes.CONNECTION_WRITE_TASK).set(write);

        ioExecutor.loop(read);
        ioExecutor.loop(write);
        connections.add(connection);
    }

    @Override
    public void unregister(BioConnection connection) {
        // remove returns false for a connection not in the list, for example after stop() cleared
        // it, so its tasks are not stopped twice.
        if (connections.remove(connection)) {
            this.stop(connection);
        }
    }

    private void stop(Connection connection) {
        // Either attribute is unset if register never ran for this connection.
        IOExecutor.Task read = connection.attr(Attributes.CONNECTION_READ_TASK).get();
        if (read != null) {
            read.stop();
        }
        IOExecutor.Task write = connection.attr(Attributes.CONNECTION_WRITE_TASK).get();
        if (write != null) {
            write.stop();
        }
    }
}
