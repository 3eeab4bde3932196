/*
 * Plain beans with getters and setters, shaped for a payload with a version and a list of groups,
 * where each group holds a list of switches, each with a name and a value. No field is checked or
 * given a default, so the strings and lists stay null until they are set.
 */
package com.taobao.android.gemini.model;

import java.util.List;

/**
 * One switch of the switch payload: its name and value; the payload is groups of switches.
 */
public class GeminiResponseSwitch {
    private String itemName;
    private String itemValue;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemValue() {
        return itemValue;
    }

    public void setItemValue(String itemValue) {
        this.itemValue = itemValue;
    }

    public static class GeminiResponseSwitchGroup {
        private List<GeminiResponseSwitch> switchItems;

        public List<GeminiResponseSwitch> getSwitchItems() {
            return switchItems;
        }

        public void setSwitchItems(List<GeminiResponseSwitch> switchItems) {
            this.switchItems = switchItems;
        }
    }

    /**
     * Top level of the switch payload; it shares its simple name with the GeminiResponse nested in
     * GeminiResponseVariable, so imports must pick the right one.
     */
    public static class GeminiResponse {
        private String version;
        private List<GeminiResponseSwitchGroup> result;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public List<GeminiResponseSwitchGroup> getResult() {
            return result;
        }

        public void setResult(List<GeminiResponseSwitchGroup> result) {
            this.result = result;
        }
    }
}
