package android.taobao.agoo.net.mtop;

import android.content.Context;

/** Calls the push server and waits for the answer. */
public interface IMtopSynClient {

    void setDefaultAppkey(String appKey);

    void setDefaultAppSecret(String appSecret);

    void setBaseUrl(String baseUrl);

    Result getV3(Context context, MtopRequest request);
}
