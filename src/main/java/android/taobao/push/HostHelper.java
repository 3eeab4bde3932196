/*
 * Hands out push server hosts one at a time from a list cached in SharedPreferences. When the
 * cache is empty, used up or holds a blank entry, it fetches a new list from the control endpoint.
 * nextHost reads the stored size and the entry at hostIndex, passes that entry to the handler and
 * advances the index. syn resets the index, sends an asynchronous GET carrying the device id, and
 * on success stores the "|"-separated reply and delivers its first entry. Static counters and two
 * AtomicBooleans, shared by all callers, stop a second request while one is in flight and switch
 * to a fallback route after repeated sends.
 */
package android.taobao.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.taobao.agoo.factory.AgooFactory;
import android.taobao.agoo.net.async.AsyncHttpClient;
import android.taobao.agoo.net.async.AsyncHttpResponseHandler;
import android.taobao.agoo.net.async.RequestParams;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpHost;

public class HostHelper {

    private static final String TAG = "HostHelper";

    private static final String controlHost = "http://control.example/activeip/";

    /**
     * Once executionCount exceeds this, syn takes the fallback route. From zero, sends one to four
     * each go the normal way and raise the count to 4, so the fifth consecutive syn without a
     * success takes the fallback and resets the count.
     */
    private static final int maxRetries = 3;

    private static final String AGOO_HOST = "AGOO_HOST";

    private static final String AGOO_HOST_SIZE = "AGOO_HOST_SIZE";

    /**
     * Entry i of the list is stored under this prefix plus i, e.g. "AGOO_HOST_VALUE_0" for the
     * first host.
     */
    private static final String AGOO_HOST_VALUE = "AGOO_HOST_VALUE_";

    /**
     * Position of the next cached host to hand out; syn sets it back to 0 before each fetch.
     */
    private static volatile int hostIndex = 0;

    /**
     * Counts normal-route requests since the last success or the last fallback request.
     */
    private static int executionCount = 0;

    /*
     * 是否正在同步
     */
    private static AtomicBoolean isSyn = new AtomicBoolean(false);

    /**
     * Set after a failed request; isSyn stays true on failure, so this flag is what lets the next
     * syn send again.
     */
    private static AtomicBoolean isRe = new AtomicBoolean(false);

    /**
     * Synchronized on the class, so index reads and increments don't interleave between callers. A
     * null handler throws before any state changes. A size of 0, an index at or past the size, or
     * a missing or blank entry each trigger a refetch instead of a host.
     */
    public static synchronized void nextHost(final Context context, final String did, final IHostHandler handler) {
        if ( null == handler ) {
            throw new NullPointerException("IHostHandler is null");
        }
        final int size = getHostSize(context);
        if ( size <= 0 ) {
            AgooFactory.getLogImp().Logd(TAG, "local host size" + " <=" + "0");
            syn(context, did, handler);
        } else if ( hostIndex >= size ) {
            AgooFactory.getLogImp().Logd(TAG, "next host" + " >=" + " localhost size");
            syn(context, did, handler);
        } else {
            String host = getHostValue(context, hostIndex);
            if ( TextUtils.isEmpty(host) ) {
                AgooFactory.getLogImp().Logd(TAG, "next host == null");
                syn(context, did, handler);
            } else {
                AgooFactory.getLogImp().Logd(TAG, "next host [" + host + "]");
                handler.onHost(host);
                // Advanced only after a host is handed out, so the next call gets the following
                // entry; when it reaches the stored size the list is refetched.
                hostIndex++;
            }
        }
    }

    /**
     * The result reaches the caller only through the handler, on success or failure. With a
     * request in flight that has not failed, a normal-route call returns without sending and
     * without calling the handler.
     */
    @SuppressWarnings("unchecked")
    private static void syn(final Context context, String did, final IHostHandler handler) {
        AsyncHttpResponseHandler HostHandler = new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(Throwable error) {
                isRe.set(true);
                handler.onFailure(String.valueOf(error));
            }

            @Override
            public void onSuccess(String content) {
                // Splitting never yields null and always yields at least one element: "a|b" stores
                // size 2, while an empty reply stores size 1 with a blank entry, which makes
                // nextHost refetch. Only the delivered first entry is trimmed; stored entries are
                // kept as received.
                String[] host_list = content.split("\\|");
                if ( null != host_list && host_list.length >= 1 ) {
                    putHostSize(context, host_list.length);
                    putHostValue(context, host_list);
                    handler.onHost(host_list[0].trim());
                    executionCount = 0;// reset
                }
                isRe.set(false);
                isSyn.set(false);
            }

        };
        // Reset before sending, so the next nextHost starts from entry 0 of whatever list is
        // stored by then.
        hostIndex = 0;
        final AsyncHttpClient client = new AsyncHttpClient();
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", did);
        // The fallback branch does not consult isSyn, so it sends even while another request is
        // pending.
        if ( executionCount > maxRetries ) {
            executionCount = 0;
            // The fallback route to the control host is a setting; by default this machine.
            HttpHost httpHost = new HttpHost(System.getProperty("fleamarket.agoo.control", "127.0.0.1"), 80);
            client.get(context, httpHost, controlHost, requestParams, HostHandler);
        } else {
            if ( isSyn.get() && !isRe.get() ) {
                return;
            }
            isSyn.set(true);
            client.get(context, controlHost, requestParams, HostHandler);
            // Counted only when a request is actually sent, because the in-flight check returns
            // earlier.
            executionCount++;
        }
    }

    public static int getHostSize(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(HostHelper.AGOO_HOST, Context.MODE_PRIVATE);
        // Returns 0 when nothing was ever stored, which nextHost treats as a reason to fetch.
        return preferences.getInt(HostHelper.AGOO_HOST_SIZE, 0);
    }

    private static void putHostSize(Context context, int value) {
        SharedPreferences preferences = context.getSharedPreferences(AGOO_HOST, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(AGOO_HOST_SIZE, value);
        editor.commit();
    }

    /**
     * Entries past the new length from an older, longer list stay in storage, but the stored size
     * keeps nextHost from reading them.
     */
    private static void putHostValue(Context context, String[] host) {
        SharedPreferences preferences = context.getSharedPreferences(AGOO_HOST, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        for ( int i = 0, len = host.length; i < len; i++ ) {
            editor.putString(AGOO_HOST_VALUE + i, host[i]);
        }
        editor.commit();
    }

    private static String getHostValue(Context context, int index) {
        SharedPreferences preferences = context.getSharedPreferences(HostHelper.AGOO_HOST, Context.MODE_PRIVATE);
        // Null for a missing index; nextHost treats null like an empty string.
        return preferences.getString(AGOO_HOST_VALUE + index, null);
    }

    /**
     * onHost receives one host string; onFailure receives the error's String.valueOf form, so a
     * null error arrives as "null".
     */
    public interface IHostHandler {

        public void onHost(String host);

        public void onFailure(String error);

    }

}
