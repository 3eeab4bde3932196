/*
 * Turns an experiment-variable JSON payload into a GeminiVariableComponent, the same way the
 * switch converter does. Here each Variable is tagged GeminiType.Variable and also carries its
 * scenario ID and item id. fastjson parses the text, convertVariable flattens the scenarios'
 * variable lists, and the component receives the list and the response version. A null parse
 * result yields an empty component.
 */
package com.taobao.android.gemini.convert;

import com.alibaba.fastjson.JSON;
import com.taobao.android.gemini.GeminiType;
import com.taobao.android.gemini.Variable;
import com.taobao.android.gemini.model.GeminiResponseVariable;
import com.taobao.android.gemini.model.GeminiVariableComponent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GeminiVariableConvert implements GeminiConvert {

    @Override
    public GeminiVariableComponent convert(String json) {
        GeminiResponseVariable.GeminiResponse response = JSON.parseObject(json, GeminiResponseVariable.GeminiResponse.class);
        GeminiVariableComponent component = new GeminiVariableComponent();
        if (response != null) {
            List<Variable> variables = convertVariable(response.getResult());
            component.setResult(variables);
            component.setVersion(response.getVersion());
        }

        return component;
    }


    private List<Variable> convertVariable(List<GeminiResponseVariable.GeminiResponseScenario> pointGroups) {
        List<Variable> results;

        // A null or empty scenario list returns the immutable Collections.emptyList(). Otherwise
        // every scenario's variables are appended in order, skipping scenarios whose list is null.
        if (pointGroups != null && !pointGroups.isEmpty()) {
            results = new ArrayList<>();

            for (GeminiResponseVariable.GeminiResponseScenario group : pointGroups) {
                if (group.getVariables() != null) {
                    for (GeminiResponseVariable geminiResponseVariable : group.getVariables()) {
                        Variable<String> v = new Variable<>(geminiResponseVariable.getKey(), geminiResponseVariable.getValue(), GeminiType.Variable);
                        // The scenario ID comes from the enclosing group, so every variable of one
                        // scenario shares it.
                        v.setScenarioID(group.getScenarioID());
                        // The id is stored as text, converted with String.valueOf.
                        v.setId(String.valueOf(geminiResponseVariable.getId()));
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
