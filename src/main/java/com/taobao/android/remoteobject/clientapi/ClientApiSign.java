/*
 * Base for signers of client api calls. getSignPrefix starts the text to sign with api, version,
 * time in seconds and data, joined by '&'. It returns the builder still open, so a subclass can
 * append more before signing.
 */
package com.taobao.android.remoteobject.clientapi;

import com.taobao.android.remoteobject.core.ClientInfo;
import com.taobao.android.remoteobject.core.RemoteCallback;
import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.android.remoteobject.core.Sign;

/**
 * Signs a client api call; the signed text starts with api, version, time and data joined by '&'.
 */
public abstract class ClientApiSign<P, C extends RemoteCallback> implements Sign<String, ClientApiInfo, P, C> {

    protected StringBuilder getSignPrefix(RemoteContext<ClientApiInfo, P, C> context, String data) {
        ClientApiInfo info = context.getInfo();
        ClientInfo clientInfo = context.getClientInfo();
        StringBuilder builder = new StringBuilder();
        builder.append(safe(info.getApi())).append('&');
        builder.append(safe(info.getVersion())).append('&');
        // This is the same whole-second value that ClientApiHandler sends as "t", so the signed
        // and sent times match when both read the same ClientInfo.
        builder.append(clientInfo.getTime() / 1000L).append('&');
        builder.append(safe(data));
        return builder;
    }

    private static String safe(String value) {
        // A null value becomes an empty field, so the separators stay in place; a null version
        // gives "api&&1234&{}".
        return value == null ? "" : value;
    }
}
