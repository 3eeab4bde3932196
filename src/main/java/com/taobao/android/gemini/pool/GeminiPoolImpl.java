/*
 * Holds the in-memory variables of one GeminiType, keyed by variable key, with the config version
 * last applied, and persists raw JSON for that type in its own SharedPreferences file. Fresh data
 * arrives through updateVariables, which records the version and merges each variable through
 * registerVariable. An empty result instead resets every known variable to its default. Merging
 * keeps the existing Variable object and copies the new value into it, converting a string to the
 * stored value's type when the two differ.
 */
package com.taobao.android.gemini.pool;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.android.gemini.GeminiType;
import com.taobao.android.gemini.StringUtils;
import com.taobao.android.gemini.Variable;
import com.taobao.android.gemini.model.GeminiVariableComponent;

import java.util.HashMap;
import java.util.Map;

public class GeminiPoolImpl implements GeminiPool {

    /**
     * Picks both the preference file and the kind of variable this pool handles; it is set once in
     * the constructor.
     */
    private GeminiType type;

    private String version;

    /**
     * Keyed by Variable.getKey(), so a later registration with the same key updates the existing
     * entry instead of adding another.
     */
    private Map<String, Variable> variables;

    private static final String VARIABLE_PREFERENCE_FILE_NAME = "com.taobao.fleamarket.gemini.variable";
    private static final String SWITCH_PREFERENCE_FILE_NAME = "com.taobao.fleamarket.gemini.switch";

    public GeminiPoolImpl(GeminiType type) {
        this.type = type;
        this.version = "";
        this.variables = new HashMap<>();
    }

    @Override
    public GeminiType getGeminiType() {
        return this.type;
    }

    @Override
    public String getPreferenceFileName() {

        String name;

        // Only Switch and Variable have a file. Any other type throws here, and so do the save and
        // load methods that call this.
        if (this.type == GeminiType.Switch) {
            name = SWITCH_PREFERENCE_FILE_NAME;
        } else if (this.type == GeminiType.Variable) {
            name = VARIABLE_PREFERENCE_FILE_NAME;
        } else {
            throw new IllegalArgumentException("unknown gemini type:" + this.type);
        }

        return name;
    }

    @Override
    public void saveJsonString2Local(String json, Application application) {

        SharedPreferences preferences = application.getSharedPreferences(getPreferenceFileName(), Context.MODE_PRIVATE);
        // Saves the JSON under the single key "result", overwriting the previous payload; apply()
        // writes asynchronously.
        preferences.edit().putString("result", json).apply();
    }

    @Override
    public String getPersistenceJsonString(Application application) {

        String json = null;
        SharedPreferences preferences = application.getSharedPreferences(getPreferenceFileName(), Context.MODE_PRIVATE);
        // Returns null when nothing has been saved yet for this type.
        json = preferences.getString("result", null);
        return json;
    }

    @Override
    public String currentVersion() {
        return this.version;
    }

    @Override
    public void addVariable(Variable variable) {

        // When the key already exists, the incoming variable first takes over the stored
        // variable's id and value, then replaces it in the map, so a value set earlier survives
        // re-adding.
        Variable me = variables.get(variable.getKey());
        if (null != me) {
            //原来用户设置的值
            setVariableValue(variable, me);
        }

        this.variables.put(variable.getKey(), variable);
    }

    @Override
    public void updateVariables(GeminiVariableComponent component) {

        if (component != null) {
            // The version is taken even when the result list is null or empty, so currentVersion
            // follows the latest component.
            this.version = component.getVersion();

            if (component.getResult() != null && !component.getResult().isEmpty()) {
                for (Variable variable : component.getResult()) {
                    registerVariable(variable);
                }
            } else {

                // An empty result, such as a component with a version but no variables, resets
                // every registered variable to its default value.
                if (variables != null) {
                    for (Map.Entry<String, Variable> entry : variables.entrySet()) {
                        entry.getValue().resetDefaultValue();
                    }
                }
            }


        }

    }

    @Override
    public Map<String, Variable> getVariables() {
        return variables;
    }

    //注册变量
    public synchronized void registerVariable(Variable variable) {


        // The existing object is updated in place rather than replaced, so references already held
        // to it see the new value. Unknown keys are simply inserted.
        Variable me = this.variables.get(variable.getKey());
        if (me != null) {
            setVariableValue(me, variable);
        } else {
            this.variables.put(variable.getKey(), variable);
        }
    }

    private void setVariableValue(Variable me, String varVal) {


        // The current value's runtime type decides how the string is parsed; with a stored
        // Integer, "42" becomes 42. Malformed numbers throw NumberFormatException out to the
        // caller, and a stored type not listed here leaves the value unchanged.
        Object clazz = me.getValueComponent();


        if (clazz instanceof String) {
            me.setValue(varVal);
        } else if (clazz instanceof Boolean) {

            Boolean tmp = Boolean.parseBoolean(varVal);
            me.setValue(tmp);
        } else if (clazz instanceof Byte) {

            Byte tmp = Byte.parseByte(varVal);
            me.setValue(tmp);
        } else if (clazz instanceof Character) {

            Object tmp;

            // An empty string stores "" (a String) rather than a Character. Otherwise only the
            // first character is kept, so "yes" becomes 'y'.
            if (StringUtils.isEmpty(varVal)) {
                tmp = "";
            } else {
                tmp = varVal.charAt(0);
            }

            me.setValue(tmp);
        } else if (clazz instanceof Short) {

            Short tmp = Short.parseShort(varVal);
            me.setValue(tmp);
        } else if (clazz instanceof Integer) {

            Integer tmp = Integer.parseInt(varVal);
            me.setValue(tmp);
        } else if (clazz instanceof Long) {

            Long tmp = Long.parseLong(varVal);
            me.setValue(tmp);
        } else if (clazz instanceof Float) {

            Float tmp = Float.parseFloat(varVal);
            me.setValue(tmp);
        } else if (clazz instanceof Double) {

            Double tmp = Double.parseDouble(varVal);
            me.setValue(tmp);
        }
    }

    /**
     * Both values must be non-null, since their classes are compared; the id is always copied.
     */
    private void setVariableValue(Variable me, Variable variable) {

        me.setId(variable.getId());
        Object varVal = variable.getValueComponent();
        Object clazz = me.getValueComponent();

        // Matching classes copy the value directly. A string of a different type is parsed, and
        // any other mismatch leaves the value as it was.
        if (varVal.getClass() == clazz.getClass()) {
            me.setValue(varVal);
        } else if (varVal instanceof String) {
            //远程变量配置和SDK里变量类型不一致的处理
            setVariableValue(me, (String) varVal);
        }
    }

    private void setVariableDefaultValue(Variable me, Variable variable) {

        me.setId(variable.getId());
        Object varVal = variable.getValueComponent();
        Object clazz = me.getValueComponent();

        if (varVal.getClass() == clazz.getClass()) {
            me.setDefaultValue(varVal);
        } else if (varVal instanceof String) {
            //远程变量配置和SDK里变量类型不一致的处理
            setVariableDefaultValue(me, (String) varVal);
        }
    }

    private void setVariableDefaultValue(Variable me, String varVal) {


        Object clazz = me.getValueComponent();


        if (clazz instanceof String) {
            me.setDefaultValue(varVal);
        } else if (clazz instanceof Boolean) {

            Boolean tmp = Boolean.parseBoolean(varVal);
            me.setDefaultValue(tmp);
        } else if (clazz instanceof Byte) {

            Byte tmp = Byte.parseByte(varVal);
            me.setDefaultValue(tmp);
        } else if (clazz instanceof Character) {

            Object tmp;

            if (StringUtils.isEmpty(varVal)) {
                tmp = "";
            } else {
                tmp = varVal.charAt(0);
            }

            me.setDefaultValue(tmp);
        } else if (clazz instanceof Short) {

            Short tmp = Short.parseShort(varVal);
            me.setDefaultValue(tmp);
        } else if (clazz instanceof Integer) {

            Integer tmp = Integer.parseInt(varVal);
            me.setDefaultValue(tmp);
        } else if (clazz instanceof Long) {

            Long tmp = Long.parseLong(varVal);
            me.setDefaultValue(tmp);
        } else if (clazz instanceof Float) {

            Float tmp = Float.parseFloat(varVal);
            me.setDefaultValue(tmp);
        } else if (clazz instanceof Double) {

            Double tmp = Double.parseDouble(varVal);
            me.setDefaultValue(tmp);
        }
    }

}
