package android.taobao.apirequest;

import com.alibaba.fastjson.JSON;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.intf.MtopSetting;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns an input object into a gateway call (API_NAME, VERSION and the other fields as data)
 * and its answer into an ApiResult. The URL is {base}?api=..&v=..&data=.. when a base URL is
 * given, else the gateway's {gateway}gw/{api}/{v}/?data=.. (see MtopSetting).
 */
public class MTOPConnectorHelper {

    private final Class<?> outputClass;
    private final String baseUrl;
    private Object input;
    String api;
    String version;
    String data;

    public MTOPConnectorHelper(Class<?> outputClass) {
        this(outputClass, null);
    }

    public MTOPConnectorHelper(Class<?> outputClass, String baseUrl) {
        this.outputClass = outputClass;
        this.baseUrl = baseUrl;
    }

    public void setInputObj(Object input) {
        this.input = input;
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        api = null;
        version = "1.0";
        for (Class<?> c = input == null ? null : input.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) {
                    continue;
                }
                f.setAccessible(true);
                Object v;
                try {
                    v = f.get(input);
                } catch (IllegalAccessException e) {
                    continue;
                }
                if (v == null) {
                    continue;
                }
                String n = f.getName();
                if ("API_NAME".equals(n)) {
                    api = String.valueOf(v);
                } else if ("VERSION".equals(n)) {
                    version = String.valueOf(v);
                } else if (!"NEED_ECODE".equals(n) && !"NEED_SESSION".equals(n) && !"ORIGINALJSON".equals(n)) {
                    params.put(n, v);
                }
            }
        }
        data = JSON.toJSONString(params);
    }

    public Object getInputObj() {
        return input;
    }

    public Class<?> getOutputClass() {
        return outputClass;
    }

    public String getApiUrl() {
        try {
            String d = URLEncoder.encode(data == null ? "{}" : data, "UTF-8");
            if (baseUrl != null) {
                return baseUrl + (baseUrl.contains("?") ? "&" : "?") + "api=" + URLEncoder.encode(String.valueOf(api), "UTF-8")
                        + "&v=" + URLEncoder.encode(version, "UTF-8") + "&data=" + d;
            }
            return MtopSetting.getGatewayUrl(EnvModeEnum.ONLINE) + "gw/" + api + "/" + version + "/?data=" + d;
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The answer object as an ApiResult; subclasses read their own answer types. */
    protected ApiResult object2ApiResult(Object o) {
        ApiResult r = new ApiResult(o == null ? -1000 : 200);
        r.data = o;
        return r;
    }

    ApiResult toResult(Object o) {
        return object2ApiResult(o);
    }
}
