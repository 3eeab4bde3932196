package android.taobao.agoo.net.mtop;

import android.content.Context;
import android.taobao.agoo.net.async.RequestParams;

import java.net.URLEncoder;
import java.util.Map;

/** Builds the URL of a push-server call: base?api=..&v=..&appKey=..&deviceId=..&ttid=..&sid=..&data={params}. */
public final class MtopRequestHelper {

    private MtopRequestHelper() {
    }

    /** Fills in the default app key when the request has none; false when there is still none. */
    public static boolean checkAppKeyAndAppSecret(MtopRequest request, String appKey, String appSecret) {
        if (request.getAppKey() == null) {
            request.setAppKey(appKey);
        }
        return request.getAppKey() != null && request.getAppKey().length() > 0;
    }

    static String getUrlWithRequestParams(String baseUrl, MtopRequest request) {
        StringBuilder sb = new StringBuilder(baseUrl == null ? "" : baseUrl);
        sb.append(sb.indexOf("?") < 0 ? '?' : '&');
        append(sb, "api", request.getApi());
        append(sb, "v", request.getV());
        append(sb, "appKey", request.getAppKey());
        append(sb, "deviceId", request.getDeviceId());
        append(sb, "ttid", request.getTtId());
        append(sb, "sid", request.getSId());
        append(sb, "data", data(request));
        return sb.substring(0, sb.length() - 1);
    }

    /** The same parameters as getUrlWithRequestParams(String, ..), for the chunked push connection. */
    public static RequestParams getUrlWithRequestParams(Context context, MtopRequest request) {
        RequestParams params = new RequestParams();
        params.put("api", request.getApi());
        params.put("v", request.getV());
        params.put("appKey", request.getAppKey());
        params.put("deviceId", request.getDeviceId());
        params.put("ttid", request.getTtId());
        params.put("sid", request.getSId());
        params.put("data", data(request));
        return params;
    }

    private static String data(MtopRequest request) {
        org.json.JSONObject data = new org.json.JSONObject();
        try {
            for (Map.Entry<String, String> e : request.getParams().entrySet()) {
                data.put(e.getKey(), e.getValue());
            }
        } catch (org.json.JSONException ignored) {
            // keys are never null
        }
        return data.toString();
    }

    private static void append(StringBuilder sb, String key, String value) {
        if (value == null) {
            return;
        }
        try {
            sb.append(key).append('=').append(URLEncoder.encode(value, "UTF-8")).append('&');
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
