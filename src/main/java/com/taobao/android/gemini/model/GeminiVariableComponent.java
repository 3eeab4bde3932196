/*
 * A mutable holder that GeminiConvert returns and GeminiPool.updateVariables takes; the setter
 * keeps the list it is given, and both fields start null.
 */
package com.taobao.android.gemini.model;

import com.taobao.android.gemini.Variable;

import java.util.List;

/**
 * Variables of one payload and its version.
 */
public class GeminiVariableComponent {
    private String version;
    private List<Variable> result;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<Variable> getResult() {
        return result;
    }

    public void setResult(List<Variable> result) {
        this.result = result;
    }
}
