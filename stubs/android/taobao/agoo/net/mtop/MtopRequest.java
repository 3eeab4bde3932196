package android.taobao.agoo.net.mtop;

import java.util.LinkedHashMap;
import java.util.Map;

/** A push-server call: API, version, session, device and its parameters. */
public class MtopRequest {

    private String api;
    private String v;
    private String sId;
    private String deviceId;
    private String ttId;
    private String appKey;
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String getSId() {
        return sId;
    }

    public void setSId(String sId) {
        this.sId = sId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getTtId() {
        return ttId;
    }

    public void setTtId(String ttId) {
        this.ttId = ttId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void putParams(String key, String value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
    }

    public Map<String, String> getParams() {
        return params;
    }
}
