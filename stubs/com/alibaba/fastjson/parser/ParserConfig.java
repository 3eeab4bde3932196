package com.alibaba.fastjson.parser;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Parser settings. Beans are bound by reflection on every parse, so a deserializer put here for
 * a type is only kept, never required; putting null drops it.
 */
public class ParserConfig {

    private static final ParserConfig GLOBAL = new ParserConfig();

    private final Map<Type, Object> deserializers = new HashMap<Type, Object>();

    public static ParserConfig getGlobalInstance() {
        return GLOBAL;
    }

    public synchronized void putDeserializer(Type type, Object deserializer) {
        if (deserializer == null) {
            deserializers.remove(type);
        } else {
            deserializers.put(type, deserializer);
        }
    }

    public synchronized Object getDeserializer(Type type) {
        return deserializers.get(type);
    }
}
