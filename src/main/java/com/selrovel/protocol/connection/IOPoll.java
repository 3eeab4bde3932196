/*
 * Contract for the poller that creates connections of one type, registers and unregisters them for
 * I/O, and can be started, stopped and woken.
 */
package com.selrovel.protocol.connection;

import java.io.IOException;
import java.util.Map;

public interface IOPoll<T extends Connection> {

    void start() throws Exception;

    void stop();

    void register(T connection) throws IOException;

    void unregister(T connection);

    T create(Connection.Listener listener, Map<String, String> cacheHeaders, SessionContext sessionContext);

    void wakeup();
}
