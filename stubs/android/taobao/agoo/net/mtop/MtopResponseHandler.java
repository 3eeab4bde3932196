package android.taobao.agoo.net.mtop;

/** Hears an asynchronous push-server call: the answer's data on success, else the error. */
public abstract class MtopResponseHandler {

    public abstract void onSuccess(String data);

    public abstract void onFailure(String errCode, String errDesc);
}
