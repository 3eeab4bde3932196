/*
 * A JSON array that wraps a list: every List method passes straight to the held list, and each
 * typed getter converts the element through TypeUtils.cast on every call. Only part of the
 * library's getters is here; getFloat, getBigDecimal and getDate, for instance, are absent.
 */
package com.alibaba.fastjson;

import com.alibaba.fastjson.util.TypeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/** A JSON array: a list with typed getters. */
public class JSONArray extends JSON implements List<Object>, Cloneable, Serializable {

    private final List<Object> list;

    public JSONArray() {
        this.list = new ArrayList<Object>();
    }

    public JSONArray(List<Object> list) {
        this.list = list == null ? new ArrayList<Object>() : list;
    }

    public JSONObject getJSONObject(int index) {
        Object v = list.get(index);
        if (v == null || v instanceof JSONObject) {
            return (JSONObject) v;
        }
        if (v instanceof String) {
            return JSON.parseObject((String) v);
        }
        return (JSONObject) JSON.toJSON(v);
    }

    public JSONArray getJSONArray(int index) {
        Object v = list.get(index);
        if (v == null || v instanceof JSONArray) {
            return (JSONArray) v;
        }
        return (JSONArray) JSON.toJSON(v);
    }

    @SuppressWarnings("unchecked")
    public <T> T getObject(int index, Class<T> clazz) {
        return (T) TypeUtils.cast(list.get(index), clazz);
    }

    public String getString(int index) {
        return (String) TypeUtils.cast(list.get(index), String.class);
    }

    public Integer getInteger(int index) {
        return (Integer) TypeUtils.cast(list.get(index), Integer.class);
    }

    public int getIntValue(int index) {
        Integer v = getInteger(index);
        return v == null ? 0 : v;
    }

    public Long getLong(int index) {
        return (Long) TypeUtils.cast(list.get(index), Long.class);
    }

    public long getLongValue(int index) {
        Long v = getLong(index);
        return v == null ? 0L : v;
    }

    public Boolean getBoolean(int index) {
        return (Boolean) TypeUtils.cast(list.get(index), Boolean.class);
    }

    public boolean getBooleanValue(int index) {
        Boolean v = getBoolean(index);
        return v != null && v;
    }

    public Double getDouble(int index) {
        return (Double) TypeUtils.cast(list.get(index), Double.class);
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> toJavaList(Class<T> clazz) {
        List<T> out = new ArrayList<T>(list.size());
        for (Object o : list) {
            out.add((T) TypeUtils.cast(o, clazz));
        }
        return out;
    }

    public JSONArray fluentAdd(Object e) {
        list.add(e);
        return this;
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }

    @Override
    public boolean contains(Object o) {
        return list.contains(o);
    }

    @Override
    public Iterator<Object> iterator() {
        return list.iterator();
    }

    @Override
    public Object[] toArray() {
        return list.toArray();
    }

    @Override
    public <T> T[] toArray(T[] a) {
        return list.toArray(a);
    }

    @Override
    public boolean add(Object e) {
        return list.add(e);
    }

    @Override
    public boolean remove(Object o) {
        return list.remove(o);
    }

    @Override
    public boolean containsAll(Collection<?> c) {
        return list.containsAll(c);
    }

    @Override
    public boolean addAll(Collection<?> c) {
        return list.addAll(c);
    }

    @Override
    public boolean addAll(int index, Collection<?> c) {
        return list.addAll(index, c);
    }

    @Override
    public boolean removeAll(Collection<?> c) {
        return list.removeAll(c);
    }

    @Override
    public boolean retainAll(Collection<?> c) {
        return list.retainAll(c);
    }

    @Override
    public void clear() {
        list.clear();
    }

    @Override
    public Object get(int index) {
        return list.get(index);
    }

    @Override
    public Object set(int index, Object element) {
        return list.set(index, element);
    }

    @Override
    public void add(int index, Object element) {
        list.add(index, element);
    }

    @Override
    public Object remove(int index) {
        return list.remove(index);
    }

    @Override
    public int indexOf(Object o) {
        return list.indexOf(o);
    }

    @Override
    public int lastIndexOf(Object o) {
        return list.lastIndexOf(o);
    }

    @Override
    public ListIterator<Object> listIterator() {
        return list.listIterator();
    }

    @Override
    public ListIterator<Object> listIterator(int index) {
        return list.listIterator(index);
    }

    @Override
    public List<Object> subList(int fromIndex, int toIndex) {
        return list.subList(fromIndex, toIndex);
    }

    @Override
    public Object clone() {
        return new JSONArray(new ArrayList<Object>(list));
    }

    @Override
    public boolean equals(Object obj) {
        return list.equals(obj);
    }

    @Override
    public int hashCode() {
        return list.hashCode();
    }
}
