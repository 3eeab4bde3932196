/*
 * Wraps one connected LocalSocket to a peer and writes each string as a 4-byte length followed by
 * its UTF-8 bytes, the frame BaseWorker's reader expects.
 */
package com.taobao.fleamarket.function.fishbus;

import android.net.LocalSocket;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 到某个进程本地 socket 地址的一条连接；每个包以长度加 UTF-8 正文成帧
 */
class Session {

    final String address;

    private final LocalSocket socket;

    private final DataOutputStream out;

    Session(String address, LocalSocket socket) throws IOException {
        this.address = address;
        this.socket = socket;
        this.out = new DataOutputStream(socket.getOutputStream());
    }

    /**
     * Synchronized so frames from several threads never interleave. An IOException returns false
     * and leaves the socket open, so the caller decides whether to close the session.
     */
    synchronized boolean send(String data) {
        try {
            byte[] bytes = data.getBytes("UTF-8");
            out.writeInt(bytes.length);
            out.write(bytes);
            out.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
