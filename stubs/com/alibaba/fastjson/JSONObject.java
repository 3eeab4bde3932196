package com.alibaba.fastjson;

import com.alibaba.fastjson.util.TypeUtils;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** A JSON object: an insertion-ordered map with typed getters. */
public class JSONObject extends JSON implements Map<String, Object>, Cloneable, Serializable {

    private final Map<String, Object> map;

    /**
     * Keeps insertion order. Fastjson's no-argument JSONObject uses an unordered HashMap.
     */
    public JSONObject() {
        this.map = new LinkedHashMap<String, Object>();
    }

    /**
     * Also insertion-ordered here, while fastjson backs this constructor with a HashMap.
     */
    public JSONObject(int initialCapacity) {
        this.map = new LinkedHashMap<String, Object>(initialCapacity);
    }

    /**
     * The ordered flag is ignored and order is always kept. In fastjson, false gives a HashMap.
     */
    public JSONObject(boolean ordered) {
        this();
    }

    public JSONObject(Map<String, Object> map) {
        this.map = map == null ? new LinkedHashMap<String, Object>() : map;
    }

    public JSONObject getJSONObject(String key) {
        Object v = map.get(key);
        if (v == null || v instanceof JSONObject) {
            return (JSONObject) v;
        }
        if (v instanceof String) {
            return JSON.parseObject((String) v);
        }
        return (JSONObject) JSON.toJSON(v);
    }

    public JSONArray getJSONArray(String key) {
        Object v = map.get(key);
        if (v == null || v instanceof JSONArray) {
            return (JSONArray) v;
        }
        if (v instanceof String) {
            return JSON.parseArray((String) v);
        }
        return (JSONArray) JSON.toJSON(v);
    }

    @SuppressWarnings("unchecked")
    public <T> T getObject(String key, Class<T> clazz) {
        return (T) TypeUtils.cast(map.get(key), clazz);
    }

    @SuppressWarnings("unchecked")
    public <T> T getObject(String key, Type type) {
        return (T) TypeUtils.cast(map.get(key), type);
    }

    public String getString(String key) {
        return (String) TypeUtils.cast(map.get(key), String.class);
    }

    public Integer getInteger(String key) {
        return (Integer) TypeUtils.cast(map.get(key), Integer.class);
    }

    public int getIntValue(String key) {
        Integer v = getInteger(key);
        return v == null ? 0 : v;
    }

    public Long getLong(String key) {
        return (Long) TypeUtils.cast(map.get(key), Long.class);
    }

    public long getLongValue(String key) {
        Long v = getLong(key);
        return v == null ? 0L : v;
    }

    public Boolean getBoolean(String key) {
        return (Boolean) TypeUtils.cast(map.get(key), Boolean.class);
    }

    public boolean getBooleanValue(String key) {
        Boolean v = getBoolean(key);
        return v != null && v;
    }

    public Double getDouble(String key) {
        return (Double) TypeUtils.cast(map.get(key), Double.class);
    }

    public double getDoubleValue(String key) {
        Double v = getDouble(key);
        return v == null ? 0d : v;
    }

    public Float getFloat(String key) {
        return (Float) TypeUtils.cast(map.get(key), Float.class);
    }

    public float getFloatValue(String key) {
        Float v = getFloat(key);
        return v == null ? 0f : v;
    }

    public BigDecimal getBigDecimal(String key) {
        return (BigDecimal) TypeUtils.cast(map.get(key), BigDecimal.class);
    }

    public Date getDate(String key) {
        return (Date) TypeUtils.cast(map.get(key), Date.class);
    }

    public JSONObject fluentPut(String key, Object value) {
        map.put(key, value);
        return this;
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return map.containsValue(value);
    }

    @Override
    public Object get(Object key) {
        return map.get(key);
    }

    @Override
    public Object put(String key, Object value) {
        return map.put(key, value);
    }

    @Override
    public Object remove(Object key) {
        return map.remove(key);
    }

    @Override
    public void putAll(Map<? extends String, ?> m) {
        map.putAll(m);
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public Set<String> keySet() {
        return map.keySet();
    }

    @Override
    public Collection<Object> values() {
        return map.values();
    }

    @Override
    public Set<Entry<String, Object>> entrySet() {
        return map.entrySet();
    }

    public Map<String, Object> getInnerMap() {
        return map;
    }

    @Override
    public Object clone() {
        return new JSONObject(new LinkedHashMap<String, Object>(map));
    }

    @Override
    public boolean equals(Object obj) {
        return map.equals(obj);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }
}
