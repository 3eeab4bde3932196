/*
 * Connects a blocking socket and hands it to the poll. doConnect opens the socket with the
 * configured timeout, keeps its two streams, runs the connect hook and then registers with the
 * poll, whose loops read from inputStream; doWrite and doClose act on that same stream and socket.
 */
package com.selrovel.protocol.connection;

import com.selrovel.protocol.Config;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Map;

public class BioConnection extends Connection {
    Socket socket;
    InputStream inputStream;
    OutputStream outputStream;

    public BioConnection(Listener listener, IOPoll ioPoll, Map<String, String> meta, SessionContext sessionContext, Map<Integer, String> noAckPushMapping, Map<String, Integer> noAckRpcMapping) {
        super(IOType.BIO, listener, ioPoll, meta, sessionContext);
    }

    @Override
    public void doConnect() throws IOException {
        socket = new Socket();
        socket.connect(address, Config.CONNECT_SOCKET_TIMEOUT);
        inputStream = socket.getInputStream();
        outputStream = socket.getOutputStream();
        onSocketConnect();
        // Registering starts the read and write loops, so the streams must already be set when
        // this runs.
        this.ioPoll.register(this);
    }

    @Override
    protected void doWrite(ByteBuffer buffer) throws IOException {
        outputStream.write(buffer.array());
    }

    @Override
    protected void doClose() throws IOException {
        // socket is still null if doConnect never ran.
        if (socket != null) {
            socket.close();
        }
    }

    @Override
    protected Socket socket() {
        return socket;
    }

    @Override
    public String toString() {
        return print();
    }
}
