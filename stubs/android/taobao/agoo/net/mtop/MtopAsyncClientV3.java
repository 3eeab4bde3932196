package android.taobao.agoo.net.mtop;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** MtopSyncClientV3's call on a worker thread, reported to a MtopResponseHandler. */
public class MtopAsyncClientV3 implements IMtopAsynClient {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final MtopSyncClientV3 client = new MtopSyncClientV3();

    @Override
    public void setDefaultAppkey(String appKey) {
        client.setDefaultAppkey(appKey);
    }

    @Override
    public void setDefaultAppSecret(String appSecret) {
        client.setDefaultAppSecret(appSecret);
    }

    @Override
    public void setBaseUrl(String baseUrl) {
        client.setBaseUrl(baseUrl);
    }

    @Override
    public void getV3(final Context context, final MtopRequest request, final MtopResponseHandler handler) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Result r = client.getV3(context, request);
                if (handler == null) {
                    return;
                }
                if (r.isSuccess()) {
                    handler.onSuccess(r.getData());
                } else {
                    handler.onFailure(r.getRetCode(), r.getRetDesc());
                }
            }
        });
    }
}
