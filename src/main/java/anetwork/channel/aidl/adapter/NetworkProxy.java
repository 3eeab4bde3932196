/*
 * Adapts the app-facing Network to a RemoteNetwork delegate chosen once in the constructor.
 * Requests are wrapped as ParcelableRequest, the app's listener is adapted by ListenerAdapter and
 * then wrapped with the handler and context, and the delegate's ParcelableFuture is wrapped in
 * FutureResponse. A failed send becomes a response with status -1 rather than an exception, while
 * a RemoteException during get surfaces as an ExecutionException. The delegate is the only state,
 * shared by all calls on one proxy.
 */
package anetwork.channel.aidl.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;

import anetwork.channel.Network;
import anetwork.channel.NetworkCallBack;
import anetwork.channel.NetworkEvent;
import anetwork.channel.NetworkListener;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.accs.AccsDelegate;
import anetwork.channel.aidl.DefaultFinishEvent;
import anetwork.channel.aidl.NetworkResponse;
import anetwork.channel.aidl.ParcelableFuture;
import anetwork.channel.aidl.ParcelableHeader;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableObject;
import anetwork.channel.aidl.ParcelableRequest;
import anetwork.channel.aidl.RemoteNetwork;
import anetwork.channel.degrade.DegradableNetworkDelegate;
import anetwork.channel.http.HttpNetworkDelegate;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * The network SDK's Network over an in-process RemoteNetwork picked by the instance type: HTTP
 * sends by HttpURLConnection, DEGRADE tries SPDY and falls back to HTTP, ACCS goes through an
 * ACCS session. Listeners hear the send's events, on the handler's thread when one is given.
 */
public class NetworkProxy implements Network {

    public enum NetworkInstanceType {
        HTTP, DEGRADE, ACCS
    }

    /** How long get() without a timeout waits, the delegates' own send limit. */
    private static final long WAIT_MS = 20000L;

    private final RemoteNetwork delegate;

    public NetworkProxy(Context context, NetworkInstanceType type) {
        // Any type other than DEGRADE or ACCS, that is HTTP, gets the HTTP delegate.
        switch (type) {
            case DEGRADE:
                delegate = new DegradableNetworkDelegate(context);
                break;
            case ACCS:
                delegate = new AccsDelegate(context);
                break;
            default:
                delegate = new HttpNetworkDelegate(context);
        }
    }

    @Override
    public Response syncSend(Request request, Object context) {
        try {
            NetworkResponse response = delegate.syncSend(new ParcelableRequest(request));
            // Both an exception and a null answer become a status -1 response, so callers check
            // the code instead of catching anything.
            return response != null ? response : failed(new IllegalStateException("no response"));
        } catch (Exception e) {
            return failed(e);
        }
    }

    @Override
    public Future<Response> asyncSend(Request request, Object context, Handler handler, NetworkListener listener) {
        // Without a listener nothing is passed on, and the caller learns the outcome only through
        // the Future.
        ParcelableNetworkListenerWrapper l = listener == null ? null
                : new ParcelableNetworkListenerWrapper(new ListenerAdapter(listener), handler, new ParcelableObject(context));
        try {
            return new FutureResponse(delegate.asyncSend(new ParcelableRequest(request), l));
        } catch (Exception e) {
            if (l != null) {
                // When sending throws, a listener still hears a finish with code -1, the message
                // as its description and a null context, and the returned Future is already done.
                DefaultFinishEvent event = new DefaultFinishEvent(-1, null);
                event.setDesc(String.valueOf(e.getMessage()));
                l.onFinished(event, null);
            }
            return new FutureResponse(null);
        }
    }

    private static NetworkResponse failed(Throwable e) {
        // String.valueOf turns a missing message into the text "null".
        NetworkResponse r = new NetworkResponse(-1);
        r.setError(e);
        r.setDesc(String.valueOf(e.getMessage()));
        return r;
    }

    /** Hands a send's events to the app's listener in the forms it implements. */
    private static final class ListenerAdapter implements ParcelableNetworkListener {
        private final NetworkListener listener;
        /**
         * Counts the progress events of one send, so the first piece has index 1.
         */
        private int index;

        ListenerAdapter(NetworkListener listener) {
            this.listener = listener;
        }

        @Override
        public int getListenerState() {
            // Bit mask of the listener interfaces implemented: finish 1, progress 2, response code
            // 4. A listener of both finish and progress gives 3.
            return (listener instanceof NetworkCallBack.FinishListener ? 1 : 0)
                    | (listener instanceof NetworkCallBack.ProgressListener ? 2 : 0)
                    | (listener instanceof NetworkCallBack.ResponseCodeListener ? 4 : 0);
        }

        @Override
        public boolean onResponseCode(int responseCode, ParcelableHeader header, ParcelableObject context) {
            // A listener without the response-code interface lets the request go on by returning
            // true.
            return !(listener instanceof NetworkCallBack.ResponseCodeListener)
                    || ((NetworkCallBack.ResponseCodeListener) listener).onResponseCode(responseCode,
                    header == null ? null : header.getHeader(), context == null ? null : context.getObj());
        }

        @Override
        public void onDataReceived(final byte[] data, final int size, final int total, ParcelableObject context) {
            if (listener instanceof NetworkCallBack.ProgressListener) {
                // The count rises only when the listener takes progress events, so the indices
                // have no gaps.
                final int i = ++index;
                ((NetworkCallBack.ProgressListener) listener).onDataReceived(new NetworkEvent.ProgressEvent() {
                    public byte[] getBytedata() {
                        return data;
                    }

                    public int getSize() {
                        return size;
                    }

                    public int getTotal() {
                        return total;
                    }

                    public int getIndex() {
                        return i;
                    }

                    public String getDesc() {
                        return null;
                    }
                }, context == null ? null : context.getObj());
            }
        }

        @Override
        public void onFinished(DefaultFinishEvent event, ParcelableObject context) {
            if (listener instanceof NetworkCallBack.FinishListener) {
                ((NetworkCallBack.FinishListener) listener).onFinished(event, context == null ? null : context.getObj());
            }
        }

        @Override
        public boolean onDegrade(int errorCode, String host, String ip, int port) {
            // Degrading is always declined.
            return false;
        }
    }

    /** The app's Future over the delegate's pending answer. */
    private static final class FutureResponse implements Future<Response> {
        private final ParcelableFuture future;

        FutureResponse(ParcelableFuture future) {
            this.future = future;
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            try {
                // When nothing was sent there is nothing to cancel, and a remote failure reports
                // false.
                return future != null && future.cancel(mayInterruptIfRunning);
            } catch (RemoteException e) {
                return false;
            }
        }

        @Override
        public boolean isCancelled() {
            try {
                return future != null && future.isCancelled();
            } catch (RemoteException e) {
                return false;
            }
        }

        @Override
        public boolean isDone() {
            try {
                // A missing future counts as done, so waiters don't block; a remote failure also
                // reports done.
                return future == null || future.isDone();
            } catch (RemoteException e) {
                return true;
            }
        }

        @Override
        public Response get() throws InterruptedException, ExecutionException {
            // The wait is bounded by WAIT_MS, 20000 ms, rather than being unlimited.
            return get(WAIT_MS, TimeUnit.MILLISECONDS);
        }

        @Override
        public Response get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException {
            if (future == null) {
                // A send that threw in asyncSend left no future, so get answers at once with a -1
                // response.
                return failed(new IllegalStateException("not sent"));
            }
            try {
                // A null answer is turned into a -1 response that carries a TimeoutException.
                NetworkResponse r = future.get(unit.toMillis(timeout));
                return r != null ? r : failed(new TimeoutException("no response"));
            } catch (RemoteException e) {
                throw new ExecutionException(e);
            }
        }
    }
}
