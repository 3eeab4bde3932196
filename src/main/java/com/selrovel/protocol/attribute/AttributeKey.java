/*
 * Interns keys by name in a static map, so every valueOf call for a name returns one instance and
 * keys compare by identity. Keys are never removed.
 */
package com.selrovel.protocol.attribute;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Typed key of an attribute; one instance per name.
 */
public final class AttributeKey<T> {

    private static final ConcurrentMap<String, AttributeKey<?>> KEYS = new ConcurrentHashMap<String, AttributeKey<?>>();

    private final String name;

    private AttributeKey(String name) {
        this.name = name;
    }

    @SuppressWarnings("unchecked")
    public static <T> AttributeKey<T> valueOf(String name) {
        AttributeKey<?> key = KEYS.get(name);
        if (key == null) {
            // putIfAbsent followed by get means threads racing on a new name all receive whichever
            // key was stored first. T is unchecked: one name yields one key for any T.
            KEYS.putIfAbsent(name, new AttributeKey<T>(name));
            key = KEYS.get(name);
        }
        return (AttributeKey<T>) key;
    }

    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
