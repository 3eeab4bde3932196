/*
 * Sends incoming push requests to handlers registered by path. An exact URL lookup is tried first;
 * otherwise every registered path is tried as a regular expression against the whole URL. Both
 * tables are static; register fills both and clear empties both. Handlers share one callback. It
 * forwards responses for remote-marked requests to the remote agent, and otherwise acknowledges
 * locally only when the start line is 200 or above. The return value tells whether the request was
 * handled here or left to the remote side.
 */
package com.selrovel.protocol.push;

import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.Receive;
import com.selrovel.protocol.android.agent.RemoteAgent;
import com.selrovel.protocol.attribute.Attributes;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.lang.Callback;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class PushDispatch {

    private static Map<Pattern, Receive<Request, Response>> handlers =
            new HashMap<Pattern, Receive<Request, Response>>();
    private static Map<String, Receive<Request, Response>> pathHandlers =
            new HashMap<String, Receive<Request, Response>>();

    public static void register(String path, Receive<Request, Response> handler) {
        // Pattern.compile throws on an invalid regex before either map changes, so a bad path
        // registers nothing.
        handlers.put(Pattern.compile(path), handler);
        pathHandlers.put(path, handler);
    }

    static RemoteAgent remoteAgent = null;

    public static void setRemoteAgent(RemoteAgent agent) {
        remoteAgent = agent;
    }

    public static void clear() {
        handlers.clear();
        pathHandlers.clear();
    }

    public static boolean dispatch(final Request request) {
        String uri = request.url();
        boolean matched = false;

        final Callback<Response> callback = new Callback<Response>() {
            @Override
            public void apply(Response response) {
                // Remote requests rely on setRemoteAgent having been called beforehand, because
                // remoteAgent starts out null.
                if (request.booleanAttr(Attributes.REMOTE, false)) {
                    remoteAgent.sendResponse(response);
                } else if (response.startLine() >= 200) {
                    //send ack
                    request.getReply().on(response);
                }
            }
        };
        // An exact hit runs only that handler, even if other patterns would also match the URL,
        // and returns true.
        Receive<Request, Response> stickyReceive = pathHandlers.get(uri);
        if (stickyReceive != null) {
            matched = true;
            stickyReceive.apply(request, callback);
        } else {
            // HashMap iteration order is unspecified, so when several patterns match, all of them
            // run, in no fixed order.
            for (Pattern pattern : handlers.keySet()) {
                if (pattern.matcher(uri).matches()) {
                    matched = true;
                    handlers.get(pattern).apply(request, callback);
                }
            }
            if (!matched && LWP.remote) {
                // left for the remote side to answer
            } else if (!matched) {
                callback.apply(Response.response(request, Constants.Status.BAD_REQUEST).build());
            }
            // Unmatched with LWP.remote set gives false and no reply; unmatched without it gives
            // BAD_REQUEST and true; any match gives true.
            return matched || !LWP.remote;
        }
        return matched;
    }

}
