package com.taobao.android.gemini;

import android.app.Application;

/**
 * Keeps the variables and switches: loads and saves their payload, registers defined ones, and
 * tells the current version and a log of the values in use.
 */
public interface GeminiService {

    void loadFromLocal(Application application, GeminiType type);

    String getPersistenceFromLocal(Application application, GeminiType type);

    void saveVariables2Local(String variables, String version, GeminiType type, boolean updateLocal, Application application);

    void addVariable(Variable variable, GeminiType type);

    String getVariablePreferenceLog(GeminiType type);

    String getCurrentVersion(GeminiType type);
}
