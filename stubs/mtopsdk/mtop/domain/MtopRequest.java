package mtopsdk.mtop.domain;

import java.io.Serializable;
import java.util.Map;

/** One gateway call: API name, version and the JSON data sent with it. */
public class MtopRequest implements Serializable {

    private String apiName;
    private String version;
    private String data = "{}";
    private boolean needEcode;
    private boolean needSession;
    private Map<String, String> dataParams;

    public String getApiName() {
        return apiName;
    }

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isNeedEcode() {
        return needEcode;
    }

    public void setNeedEcode(boolean needEcode) {
        this.needEcode = needEcode;
    }

    public boolean isNeedSession() {
        return needSession;
    }

    public void setNeedSession(boolean needSession) {
        this.needSession = needSession;
    }

    public Map<String, String> getDataParams() {
        return dataParams;
    }

    public void setDataParams(Map<String, String> dataParams) {
        this.dataParams = dataParams;
    }

    public String getKey() {
        return apiName == null || version == null ? null : apiName.toLowerCase() + "$" + version.toLowerCase();
    }

    @Override
    public String toString() {
        return "MtopRequest[api=" + apiName + ", v=" + version + ", data=" + data + "]";
    }
}
