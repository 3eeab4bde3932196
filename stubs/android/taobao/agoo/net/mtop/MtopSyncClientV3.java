package android.taobao.agoo.net.mtop;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Calls the push server by HTTP GET at its base URL (a setting of the push client) and reads the answer. */
public class MtopSyncClientV3 implements IMtopSynClient {

    private String appKey;
    private String appSecret;
    private String baseUrl;

    @Override
    public void setDefaultAppkey(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public void setDefaultAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    @Override
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Override
    public Result getV3(Context context, MtopRequest request) {
        if (!MtopRequestHelper.checkAppKeyAndAppSecret(request, appKey, appSecret) || baseUrl == null) {
            Result r = new Result();
            r.setRetCode("NO_APPKEY_OR_URL");
            return r;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(MtopRequestHelper.getUrlWithRequestParams(baseUrl, request)).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                in.close();
            }
            return MtopResponseHelper.parse(out.toString("UTF-8"));
        } catch (Exception e) {
            Result r = new Result();
            r.setRetCode("NETWORK_ERROR");
            r.setRetDesc(e.getMessage());
            return r;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
