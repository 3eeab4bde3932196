package android.taobao.windvane.connect.mtop;

import android.taobao.windvane.util.EncryptUtil;
import android.net.Uri;

import java.util.Map;
import java.util.TreeMap;

/** A gateway request: its parameters, turned into the request address. */
public class ApiRequest {

    protected Map<String, String> params = new TreeMap<String, String>();

    /** Pairs with a null key or value are dropped; a repeated key replaces the earlier value. */
    public void addParams(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    /** The MD5 of every parameter, in key order, as "k=v&k=v". */
    protected String getSign(String baseUrl) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return EncryptUtil.md5(sb.toString());
    }

    /** The base address with the parameters as its query. */
    public String generalRequestUrl(String baseUrl) {
        StringBuilder sb = new StringBuilder(baseUrl);
        char sep = baseUrl.indexOf('?') < 0 ? '?' : '&';
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(sep).append(Uri.encode(e.getKey())).append('=').append(Uri.encode(e.getValue()));
            sep = '&';
        }
        return sb.toString();
    }
}
