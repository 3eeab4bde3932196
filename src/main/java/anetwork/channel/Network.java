package anetwork.channel;

import android.os.Handler;

import java.util.concurrent.Future;

/**
 * Sends requests: syncSend waits for the response, asyncSend reports to the listener (on the
 * handler's thread when one is given) and returns at once.
 */
public interface Network {

    Response syncSend(Request request, Object context);

    Future<Response> asyncSend(Request request, Object context, Handler handler, NetworkListener listener);
}
