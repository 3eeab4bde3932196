/*
 * Routes every call to a separate converter and pool for each GeminiType. Loading reads the
 * persisted JSON string from the pool, converts it into a GeminiVariableComponent and hands that
 * back to the pool. Saving builds a component from the given version and the parsed data,
 * optionally persisting the raw string first. getConvert and getPool throw
 * IllegalArgumentException for any other type, including null, and Gemini's wrappers catch it.
 */
package com.taobao.android.gemini;

import android.app.Application;

import com.alibaba.fastjson.JSONException;
import com.taobao.android.gemini.convert.GeminiConvert;
import com.taobao.android.gemini.convert.GeminiSwitchConvert;
import com.taobao.android.gemini.convert.GeminiVariableConvert;
import com.taobao.android.gemini.model.GeminiVariableComponent;
import com.taobao.android.gemini.pool.GeminiPool;
import com.taobao.android.gemini.pool.GeminiPoolImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GeminiServiceImpl implements GeminiService {

    private GeminiConvert variableConvert = new GeminiVariableConvert();

    private GeminiPool variablePool = new GeminiPoolImpl(GeminiType.Variable);

    private GeminiConvert switchConvert = new GeminiSwitchConvert();

    private GeminiPool switchPool = new GeminiPoolImpl(GeminiType.Switch);

    protected GeminiConvert getConvert(GeminiType type) {
        GeminiConvert convert;
        if (GeminiType.Variable == type) {
            convert = variableConvert;
        } else if (GeminiType.Switch == type) {
            convert = switchConvert;
        } else {
            throw new IllegalArgumentException("unknown gemini type");
        }
        return convert;
    }

    protected GeminiPool getPool(GeminiType type) {
        GeminiPool pool;
        if (GeminiType.Variable == type) {
            pool = variablePool;
        } else if (GeminiType.Switch == type) {
            pool = switchPool;
        } else {
            throw new IllegalArgumentException("unknown gemini type");
        }
        return pool;
    }

    public void loadFromLocal(Application application, GeminiType type) {
        GeminiPool pool = getPool(type);
        GeminiConvert convert = getConvert(type);
        String persistenceJsonDatas = pool.getPersistenceJsonString(application);
        GeminiVariableComponent result = convert.convert(persistenceJsonDatas);
        pool.updateVariables(result);
    }

    public String getPersistenceFromLocal(Application application, GeminiType type) {
        GeminiPool pool = getPool(type);
        String persistenceJsonDatas = pool.getPersistenceJsonString(application);
        return persistenceJsonDatas;
    }

    /**
     * A JSONException from parsing is swallowed. The pool then still receives a component that
     * carries the version but no result, and the raw string is persisted even if parsing failed.
     */
    public void saveVariables2Local(String variables, String version, GeminiType type, boolean updateLocal, Application application) {
        GeminiPool pool = getPool(type);
        GeminiConvert convert = getConvert(type);
        GeminiVariableComponent component = new GeminiVariableComponent();
        component.setVersion(version);
        GeminiVariableComponent result = null;
        try {
            result = convert.convert(variables);
        } catch (JSONException e) {
        }
        if (result != null) {
            component.setResult(result.getResult());
        }
        if (updateLocal) {
            pool.saveJsonString2Local(variables, application);
        }
        pool.updateVariables(component);
    }

    /**
     * The variable goes into the pool for its type.
     */
    public void addVariable(Variable variable, GeminiType type) {
        GeminiPool pool = getPool(type);
        pool.addVariable(variable);
    }

    /**
     * Each entry becomes "id-value"; for example id "a" with value 1 gives "a-1". The entries are
     * joined with "_" in the map's iteration order, and a null map gives "".
     */
    public String getVariablePreferenceLog(GeminiType type) {
        String log;
        Map<String, Variable> variableMap = getPool(type).getVariables();
        if (null == variableMap) {
            log = "";
        } else {
            List<String> values = new ArrayList<String>();
            for (Map.Entry<String, Variable> entry : variableMap.entrySet()) {
                values.add(String.format("%s-%s", entry.getValue().getId(), entry.getValue().getValue()));
            }
            log = StringUtils.join(values, "_");
        }
        return log;
    }

    public String getCurrentVersion(GeminiType type) {
        GeminiPool pool = getPool(type);
        return pool.currentVersion();
    }
}
