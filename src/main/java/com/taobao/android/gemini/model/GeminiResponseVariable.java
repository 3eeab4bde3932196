/*
 * Plain beans for a variable payload: a version and a list of scenarios, where each scenario has a
 * string id and its variables, each with an id, key and value. Fields keep the Java defaults until
 * they are set: null for strings and lists, 0 for the numeric id.
 */
package com.taobao.android.gemini.model;

import java.util.List;

/**
 * One variable of the variable payload: its id, key and value; the payload is scenarios of
 * variables.
 */
public class GeminiResponseVariable {
    /**
     * Numeric, unlike the string id of a scenario.
     */
    private long id;
    private String key;
    private String value;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public static class GeminiResponseScenario {
        private String scenarioID;
        private List<GeminiResponseVariable> variables;

        public String getScenarioID() {
            return scenarioID;
        }

        public void setScenarioID(String scenarioID) {
            this.scenarioID = scenarioID;
        }

        public List<GeminiResponseVariable> getVariables() {
            return variables;
        }

        public void setVariables(List<GeminiResponseVariable> variables) {
            this.variables = variables;
        }
    }

    /**
     * Shares its simple name with the switch payload's GeminiResponse; referring to it through the
     * outer class avoids the clash.
     */
    public static class GeminiResponse {
        private String version;
        private List<GeminiResponseScenario> result;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public List<GeminiResponseScenario> getResult() {
            return result;
        }

        public void setResult(List<GeminiResponseScenario> result) {
            this.result = result;
        }
    }
}
