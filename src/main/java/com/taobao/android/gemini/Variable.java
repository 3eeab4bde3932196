/*
 * Variable is a typed configuration value with a key, a default, a previous value and a current
 * value. The define factories build a Variable and register it with the Gemini singleton under its
 * type. getValue calls Gemini.start before reading, so persisted values are loaded on first use
 * once build has run. setValue keeps the previous value and calls the callback only when the value
 * actually changes.
 */
package com.taobao.android.gemini;

import java.io.Serializable;

public class Variable<T> implements Serializable {

    private static final long serialVersionUID = -4187984674499440196L;

    /**
     * 唯一标示,必须
     */
    private String key;

    /**
     * 默认值,必须
     */
    private T defaultValue;

    /**
     * 之前的变量,不需初始化
     */
    private T preValue;

    /**
     * 当前变量, 非必输
     */
    private T value;

    /**
     * 场景ID,不需初始化
     */
    private String scenarioID;


    /**
     * Called from setValue with the old and new values. It may be null, in which case changes are
     * not reported.
     */
    private VariableCallback<T> callback;

    /**
     * Appears as the id part of the "id-value" summary. The constructors do not set it.
     */
    private String id;

    private GeminiType type;

    protected static <W> Variable<W> define(String key, W defaultValue, GeminiType type) {
        return define(key, defaultValue, type, null);
    }

    /**
     * Registration errors are caught inside Gemini.registerVariable, so the new variable is
     * returned either way.
     */
    protected static <W> Variable<W> define(String key, W defaultValue, GeminiType type, VariableCallback<W> callback) {
        Variable<W> variable = new Variable<W>(key, defaultValue, type, callback);
        Gemini.getInstance().registerVariable(variable, type);
        return variable;
    }

    public static <W> Variable<W> defineVariable(String key, W defaultValue) {
        return define(key, defaultValue, GeminiType.Variable);
    }

    public static <W> Variable<W> defineVariable(String key, W defaultValue, VariableCallback<W> callback) {
        return define(key, defaultValue, GeminiType.Variable, callback);
    }

    public static <W> Variable<W> defineSwitch(String key, W defaultValue) {
        return define(key, defaultValue, GeminiType.Switch);
    }

    public static <W> Variable<W> defineSwitch(String key, W defaultValue, VariableCallback<W> callback) {
        return define(key, defaultValue, GeminiType.Switch, callback);
    }

    /**
     * preValue and value both start at the default, so the first change reports the default as the
     * previous value.
     */
    public Variable(String key, T defaultValue, GeminiType type) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.preValue = defaultValue;
        this.value = defaultValue;
        this.type = type;
    }

    public Variable(String key, T defaultValue, GeminiType type, VariableCallback<T> callback) {
        this.key = key;
        this.defaultValue = defaultValue;
        this.preValue = defaultValue;
        this.value = defaultValue;
        this.callback = callback;
        this.type = type;
    }

    @Override
    public String toString() {
        return "Variable{" +
                "key='" + key + '\'' +
                ", defaultValue=" + defaultValue +
                ", preValue=" + preValue +
                ", value=" + value +
                ", scenarioID='" + scenarioID + '\'' +
                ", callback=" + callback +
                '}';
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public T getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(T defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * Goes through setValue, so the callback fires when the current value differs from the
     * default.
     */
    public void resetDefaultValue() {
        setValue(defaultValue);
    }

    public T getValueComponent() {
        return value;
    }

    /**
     * return T类型的值
     * 建议通过此方法获取值，不建议通过{@link #getValueComponent()}
     */
    public T getValue() {
        // This call does nothing before build or after the first load, so a read before build
        // returns the default or whatever was last set.
        Gemini.getInstance().start();
        return value;
    }

    /**
     * Example: with value 1, setValue(2) sets preValue to 1 and value to 2 and calls callback(1,
     * 2). Calling setValue(2) again changes nothing and fires no callback.
     */
    public void setValue(T value) {
        if (!valueEquals(value)) {
            this.preValue = this.value;
            this.value = value;
            if (null != callback) {
                callback.callback(this.preValue, this.value);
            }
        }
    }

    private boolean valueEquals(T value) {
        // Two nulls count as equal
        return this.value == value || (this.value != null && this.value.equals(value));
    }

    public T getPreValue() {
        return preValue;
    }

    /**
     * Changes only the recorded previous value and fires no callback.
     */
    public void setPreValue(T preValue) {
        this.preValue = preValue;
    }

    public String getScenarioID() {
        return scenarioID;
    }

    public void setScenarioID(String scenarioID) {
        this.scenarioID = scenarioID;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public GeminiType getType() {
        return type;
    }

    public void setType(GeminiType type) {
        this.type = type;
    }

    public VariableCallback<T> getCallback() {
        return callback;
    }

    public void setCallback(VariableCallback<T> callback) {
        this.callback = callback;
    }

    /**
     * Subclasses implement callback to react to value changes made through setValue.
     */
    public static abstract class VariableCallback<T> {
        public abstract void callback(T pre, T newValue);
    }

}
