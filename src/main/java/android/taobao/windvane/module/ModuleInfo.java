/*
 * A mutable holder filled in piece by piece through its setters and addParam; module name and
 * address stay null until set.
 */
package android.taobao.windvane.module;

import java.util.HashMap;
import java.util.Map;

/** A module address taken apart: the module's name, its parameters and the address itself. */
public class ModuleInfo {
    private String moduleName;
    private String mUrl;
    private final Map<String, String> params = new HashMap<String, String>();

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getmUrl() {
        return mUrl;
    }

    public void setmUrl(String url) {
        this.mUrl = url;
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * Writes into the same final map that getParams returns, so a repeated key replaces the
     * earlier value.
     */
    public void addParam(String key, String value) {
        params.put(key, value);
    }
}
