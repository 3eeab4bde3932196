package android.taobao.agoo.i;

/** Hears the outcome of a push request. */
public interface IMtopRequestCallback {

    void onSuccess(Object data);

    void onFailure(String errCode, String errDesc);
}
