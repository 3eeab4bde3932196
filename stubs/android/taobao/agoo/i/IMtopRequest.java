package android.taobao.agoo.i;

/** Sends a push request object and hands the answer's data, bound to dataClass, to the callback. */
public interface IMtopRequest {

    void request(Object mtopRequest, Class<?> responseClass, Class<?> dataClass, IMtopRequestCallback callback);
}
