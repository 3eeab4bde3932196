/*
 * Turns a switch-config JSON payload into a GeminiVariableComponent. fastjson parses the text into
 * a response object, and convertVariable flattens its groups of switch items into one list of
 * Variable objects tagged GeminiType.Switch. The component carries that list and the response
 * version. If parsing yields null, an empty component with neither field set is returned.
 */
package com.taobao.android.gemini.convert;

import com.alibaba.fastjson.JSON;
import com.taobao.android.gemini.GeminiType;
import com.taobao.android.gemini.Variable;
import com.taobao.android.gemini.model.GeminiResponseSwitch;
import com.taobao.android.gemini.model.GeminiVariableComponent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeminiSwitchConvert implements GeminiConvert {

    @Override
    public GeminiVariableComponent convert(String json) {
        GeminiResponseSwitch.GeminiResponse response = JSON.parseObject(json, GeminiResponseSwitch.GeminiResponse.class);
        GeminiVariableComponent component = new GeminiVariableComponent();
        if (response != null) {
            List<Variable> variables = convertVariable(response.getResult());
            component.setResult(variables);
            component.setVersion(response.getVersion());
        }
        return component;
    }

    /**
     * Items keep their group order, so groups holding 2 and 3 items give a 5-element list. A null
     * or empty group list gives the immutable Collections.emptyList(), which callers must not add
     * to.
     */
    private List<Variable> convertVariable(List<GeminiResponseSwitch.GeminiResponseSwitchGroup> pointGroups) {
        List<Variable> results;

        if (pointGroups != null && !pointGroups.isEmpty()) {
            results = new ArrayList<>();

            for (GeminiResponseSwitch.GeminiResponseSwitchGroup group : pointGroups) {
                // Groups without an item list are skipped rather than failing the whole
                // conversion.
                if (group.getSwitchItems() != null) {
                    for (GeminiResponseSwitch geminiResponseSwitch : group.getSwitchItems()) {
                        Variable<String> v = new Variable<>(geminiResponseSwitch.getItemName(), geminiResponseSwitch.getItemValue(), GeminiType.Switch);
                        results.add(v);
                    }
                }
            }
        } else {
            results = Collections.emptyList();
        }
        return results;
    }
}
