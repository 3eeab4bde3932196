package com.taobao.android.gemini.pool;

import android.app.Application;

import com.taobao.android.gemini.GeminiType;
import com.taobao.android.gemini.Variable;
import com.taobao.android.gemini.model.GeminiVariableComponent;

import java.util.Map;

/**
 * The variables of one type with their version, and where their payload is stored.
 */
public interface GeminiPool {

    GeminiType getGeminiType();

    String getPreferenceFileName();

    void saveJsonString2Local(String json, Application application);

    String getPersistenceJsonString(Application application);

    String currentVersion();

    void addVariable(Variable variable);

    void updateVariables(GeminiVariableComponent component);

    Map<String, Variable> getVariables();
}
