/*
 * Maps each key to a mutable Attribute holder whose value is volatile. hasAttr and the typed
 * readers never create a slot. They treat a missing slot and a null value alike, returning false,
 * the default, or 0.
 */
package com.selrovel.protocol.attribute;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Attributes kept by key on messages and connections. attr() creates the slot on first use.
 */
public class DefaultAttributeMap {

    private final Map<AttributeKey<?>, Attribute<?>> attrs = new ConcurrentHashMap<AttributeKey<?>, Attribute<?>>();

    @SuppressWarnings("unchecked")
    public synchronized <T> Attribute<T> attr(AttributeKey<T> key) {
        Attribute<T> attr = (Attribute<T>) attrs.get(key);
        if (attr == null) {
            attr = new Attribute<T>();
            attrs.put(key, attr);
        }
        return attr;
    }

    public boolean hasAttr(AttributeKey<?> key) {
        Attribute<?> attr = attrs.get(key);
        return attr != null && attr.get() != null;
    }

    public boolean booleanAttr(AttributeKey<Boolean> key) {
        return booleanAttr(key, false);
    }

    public boolean booleanAttr(AttributeKey<Boolean> key, boolean def) {
        Attribute<?> attr = attrs.get(key);
        Object v = attr == null ? null : attr.get();
        // The cast assumes a Boolean was stored under this key; any other type throws
        // ClassCastException.
        return v == null ? def : (Boolean) v;
    }

    public int intAttr(AttributeKey<Integer> key) {
        Attribute<?> attr = attrs.get(key);
        Object v = attr == null ? null : attr.get();
        return v == null ? 0 : (Integer) v;
    }

    public static final class Attribute<T> {
        private volatile T value;

        public T get() {
            return value;
        }

        public void set(T value) {
            this.value = value;
        }
    }
}
