/*
 * Gives this process a local-socket endpoint for the bus. start() runs a daemon server thread on
 * this process's address and gives each accepted connection its own daemon reader, which reads
 * framed JSON packages and passes each to onRequest or onResponse by its response flag. Outgoing
 * traffic goes through getSession, which keeps one connected Session per peer address in a map
 * guarded by the worker's lock. The main process listens on the hub address itself, and every
 * other process listens on the hub address plus its pid.
 */
package com.taobao.fleamarket.function.fishbus;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.os.Process;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.log.TLog;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 本进程的本地 socket 端点：监听自己的地址，每条接入的连接一个读线程；
 * 向其他进程发包经按地址缓存的 Session。主进程的地址即总线地址。
 */
abstract class BaseWorker {

    private final FishBus bus;

    private final String hubAddress;

    private final String address;

    private final Map<String, Session> sessions = new HashMap<String, Session>();

    BaseWorker(FishBus bus) {
        this.bus = bus;
        String pkg = bus.context.getPackageName();
        // Example: in package com.x the hub is com.x.fishbus, and a non-main process with pid 1234
        // listens on com.x.fishbus.1234.
        hubAddress = pkg + ".fishbus";
        address = ProcessUtil.isMainProcess(bus.context) ? hubAddress : hubAddress + "." + Process.myPid();
        // IpcCodec stamps this static into the from field of every encoded package, so it has to
        // be set before anything is encoded; the last worker constructed sets it.
        IpcCodec.localAddress = address;
    }

    FishBus getBus() {
        return bus;
    }

    /**
     * 总线（主进程）的地址
     */
    String getAddr() {
        return hubAddress;
    }

    /**
     * 本进程的地址
     */
    String getAddress() {
        return address;
    }

    void start() {
        // Daemon threads, so neither the server nor the readers keep the process from exiting.
        Thread server = new Thread("FishBus-server") {
            @Override
            public void run() {
                try {
                    // Any IOException from binding or accepting ends the loop and this thread, and
                    // nothing restarts the server afterwards.
                    LocalServerSocket serverSocket = new LocalServerSocket(address);
                    while (true) {
                        serve(serverSocket.accept());
                    }
                } catch (IOException e) {
                    TLog.loge(FishBus.TAG, "socket server stopped," + ProcessUtil.stackTrace(e));
                }
            }
        };
        server.setDaemon(true);
        server.start();
    }

    private void serve(final LocalSocket socket) {
        Thread reader = new Thread("FishBus-conn") {
            @Override
            public void run() {
                try {
                    DataInputStream in = new DataInputStream(socket.getInputStream());
                    while (true) {
                        // Each frame is a 4-byte big-endian length followed by that many UTF-8
                        // bytes, matching Session.send. A closed stream, a negative length or
                        // unparsable JSON throws, which ends this reader and closes its socket.
                        byte[] bytes = new byte[in.readInt()];
                        in.readFully(bytes);
                        JSONObject pkg = JSON.parseObject(new String(bytes, "UTF-8"));
                        String from = pkg.getString(IpcCodec.KEY_FROM);
                        // fastjson's getBooleanValue gives false for a missing key, so a package
                        // without the flag is handled as a request.
                        if (pkg.getBooleanValue(IpcCodec.KEY_RESPONSE)) {
                            onResponse(from, pkg);
                        } else {
                            onRequest(from, pkg);
                        }
                    }
                } catch (Exception e) {
                } finally {
                    try {
                        socket.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        };
        reader.setDaemon(true);
        reader.start();
    }

    /**
     * Returns the cached session for the address, or connects and caches a new one on first use.
     * It returns null for a null address or a failed connect, and a failure is not cached, so the
     * next call retries. Because the method is synchronized, the connect holds the worker's lock
     * and blocks other getSession and closeSession callers meanwhile.
     */
    synchronized Session getSession(String address) {
        if (address == null) {
            return null;
        }
        Session session = sessions.get(address);
        if (session == null) {
            LocalSocket socket = new LocalSocket();
            try {
                socket.connect(new LocalSocketAddress(address));
                session = new Session(address, socket);
                sessions.put(address, session);
            } catch (IOException e) {
                TLog.logw(FishBus.TAG, "connect failed,addr=" + address);
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }
        return session;
    }

    /**
     * Drops and closes the cached connection so the next getSession reconnects; an address with no
     * session is a no-op.
     */
    synchronized void closeSession(String address) {
        Session session = sessions.remove(address);
        if (session != null) {
            session.close();
        }
    }

    /**
     * Makes the next call to the main process open a fresh connection.
     */
    void resetConnection() {
        closeSession(hubAddress);
    }

    protected abstract void onRequest(String fromAddr, JSONObject request);

    protected abstract void onResponse(String fromAddr, JSONObject response);
}
