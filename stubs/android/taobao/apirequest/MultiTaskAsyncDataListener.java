package android.taobao.apirequest;

/** Hears an asynchronous API call: progress, then its result. */
public interface MultiTaskAsyncDataListener {

    void onProgress(Object apiContext, String desc, int step, int max);

    void onDataArrive(Object apiContext, ApiResult result);
}
