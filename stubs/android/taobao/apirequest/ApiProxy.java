package android.taobao.apirequest;

import com.alibaba.fastjson.JSON;

import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs API calls of the older client SDK on a worker thread through the gateway client
 * (mtopsdk), binding each answer to the asked response class.
 */
public class ApiProxy {

    /** Rewrites the data text of a call before it is sent. */
    public interface DataStrConvertor {
        String convert(String dataStr);
    }

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private MTOPConnectorHelper helper;

    public ApiProxy(Object context) {
    }

    public void setMtopConnectHelper(MTOPConnectorHelper helper) {
        this.helper = helper;
    }

    public void asyncApiCall(final Object apiContext, final Object input, final Class<?> responseClass,
            final MultiTaskAsyncDataListener listener, Object extra, final DataStrConvertor convertor, final String sid) {
        final MTOPConnectorHelper h = helper != null ? helper : new MTOPConnectorHelper(responseClass);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                h.setInputObj(input);
                MtopRequest request = new MtopRequest();
                request.setApiName(h.api);
                request.setVersion(h.version);
                String data = convertor == null ? h.data : convertor.convert(h.data);
                request.setData(data == null ? "{}" : data);
                Mtop mtop = Mtop.instance(null);
                if (sid != null) {
                    request.setNeedSession(true);
                }
                MtopResponse response = mtop.build(request, null).syncRequest();
                ApiResult result;
                if (response.getBytedata() == null || response.isNetworkError()) {
                    result = new ApiResult(-1);
                } else {
                    Object out;
                    try {
                        out = JSON.parseObject(new String(response.getBytedata(), Charset.forName("UTF-8")), responseClass);
                    } catch (RuntimeException e) {
                        out = null;
                    }
                    result = h.toResult(out);
                }
                if (listener != null) {
                    listener.onDataArrive(apiContext, result);
                }
            }
        });
    }
}
