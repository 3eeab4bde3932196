package android.taobao.windvane.filter.rule;

import java.util.Map;

/** What the address rules made of an address: its target code and parameters. */
public class URLInfo {
    private int code;
    private String url;
    private Map<String, String> params;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
