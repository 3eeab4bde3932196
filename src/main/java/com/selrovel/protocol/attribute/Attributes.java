/*
 * Collects the typed keys used to attach values to objects through attr(key), as RemoteAgent does
 * with REMOTE. Each key is created once by AttributeKey.valueOf from its own name. Its type
 * parameter fixes what may be stored under it: Boolean flags, the sending Connection, IOExecutor
 * tasks, Integer sizes or a ConnectType.
 */
package com.selrovel.protocol.attribute;

import com.selrovel.protocol.Transmission.ConnectType;
import com.selrovel.protocol.connection.Connection;
import com.selrovel.protocol.thread.IOExecutor;

public interface Attributes {
    /**
     * Typed as Connection, so the value stored under this key is the connection itself and not an
     * identifier for it.
     */
    public static final AttributeKey<Connection> SEND_BY = AttributeKey.valueOf("sendBy");
    public static final AttributeKey<Boolean> MAY_DIE_SCHEDULED = AttributeKey.valueOf("may-die");

    public static final AttributeKey<Boolean> SLAVER = AttributeKey.valueOf("slaver");
    public static final AttributeKey<Boolean> PRE_SLAVER = AttributeKey.valueOf("pre-slaver");
    /**
     * RemoteAgent.ask sets this to true on every request it forwards through the AIDL service.
     */
    public static final AttributeKey<Boolean> REMOTE = AttributeKey.valueOf("remote");

    public static final AttributeKey<Boolean> HEART_BEAT = AttributeKey.valueOf("heart-beat");
    public static final AttributeKey<Boolean> WIFI_ONLY = AttributeKey.valueOf("wifi-only");

    /**
     * 请求以失败处理是否继续向另一路发送支持
     */
    public static final AttributeKey<Boolean> TRY_OTHER = AttributeKey.valueOf("try-other");

    /**
     * 是否需要重试
     */
    public static final AttributeKey<Boolean> RETRY = AttributeKey.valueOf("retry");

    /**
     * message level flag
     */
    public static final AttributeKey<Boolean> ENCODE = AttributeKey.valueOf("encode");

    /**
     * message level flag for zip
     */
    public static final AttributeKey<Boolean> ZIP = AttributeKey.valueOf("zip");

    /**
     * These three keys hold IOExecutor.Task values, which ties a scheduled read, write or timeout
     * task to the object carrying the attribute.
     */
    public static final AttributeKey<IOExecutor.Task> CONNECTION_READ_TASK = AttributeKey.valueOf("conn-read");
    public static final AttributeKey<IOExecutor.Task> CONNECTION_WRITE_TASK = AttributeKey.valueOf("conn-write");
    public static final AttributeKey<IOExecutor.Task> TIMEOUT_TASK = AttributeKey.valueOf("task-timeout");

    public static final AttributeKey<Integer> SIZE_OF_HEADER = AttributeKey.valueOf("header-size");
    public static final AttributeKey<Integer> SIZE_OF_BODY = AttributeKey.valueOf("body-size");

    public static final AttributeKey<Boolean> NO_AUTH = AttributeKey.valueOf("no-auth");

    /**
     * The value type is the ConnectType enum nested in Transmission.
     */
    public static final AttributeKey<ConnectType> CONNECT_TYPE = AttributeKey.valueOf("connect-type");

    public static final AttributeKey<Boolean> NO_ACK = AttributeKey.valueOf("no-ack");
    public static final AttributeKey<Boolean> ABANDON_NETWORK_FAILED = AttributeKey.valueOf("abandon-network-failed");

}
