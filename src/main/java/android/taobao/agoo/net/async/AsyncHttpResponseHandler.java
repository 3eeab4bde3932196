package android.taobao.agoo.net.async;

/**
 * Receives the outcome of an AsyncHttpClient request on the main thread: the body of a 2xx
 * answer, or what went wrong.
 */
public class AsyncHttpResponseHandler {

    public void onSuccess(String content) {
    }

    public void onFailure(Throwable error) {
    }
}
