package android.taobao.agoo.net.mtop;

import android.content.Context;

/** Calls the push server on a worker thread. */
public interface IMtopAsynClient {

    void setDefaultAppkey(String appKey);

    void setDefaultAppSecret(String appSecret);

    void setBaseUrl(String baseUrl);

    void getV3(Context context, MtopRequest request, MtopResponseHandler handler);
}
