package com.alibaba.fastjson;

import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;

import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * JSON text to objects and back. Reading hands on to the platform's org.json reader; its result
 * becomes JSONObject (a map), JSONArray (a list), String, Boolean, Integer/Long or BigDecimal; beans are bound and written through
 * their getters, setters and fields (see TypeUtils).
 */
public abstract class JSON {

    /**
     * Always zero here, and nothing in this class reads it; fastjson sets it to a mask of its
     * default parser features.
     */
    public static int DEFAULT_PARSER_FEATURE = 0;

    private static final Charset UTF8 = Charset.forName("UTF-8");

    // ------------------------------------------------------------------ parsing

    /** Reads text with the platform's org.json reader and turns it into JSONObject / JSONArray / values. */
    public static Object parse(String text) {
        if (text == null || text.trim().length() == 0) {
            return null;
        }
        try {
            org.json.JSONTokener tokener = new org.json.JSONTokener(text);
            Object value = tokener.nextValue();
            if (tokener.nextClean() != 0) {
                throw new JSONException("unexpected text after the value in: " + brief(text));
            }
            return fromOrgJson(value);
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage() + " in: " + brief(text), e);
        }
    }

    private static String brief(String text) {
        return text.length() > 200 ? text.substring(0, 200) + "..." : text;
    }

    private static Object fromOrgJson(Object v) throws org.json.JSONException {
        if (v == null || v == org.json.JSONObject.NULL) {
            return null;
        }
        if (v instanceof org.json.JSONObject) {
            org.json.JSONObject o = (org.json.JSONObject) v;
            JSONObject out = new JSONObject();
            java.util.Iterator<String> keys = o.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                out.put(k, fromOrgJson(o.get(k)));
            }
            return out;
        }
        if (v instanceof org.json.JSONArray) {
            org.json.JSONArray a = (org.json.JSONArray) v;
            JSONArray out = new JSONArray();
            for (int i = 0; i < a.length(); i++) {
                out.add(fromOrgJson(a.get(i)));
            }
            return out;
        }
        if (v instanceof Double || v instanceof Float) {
            return new BigDecimal(v.toString());
        }
        return v;
    }

    public static JSONObject parseObject(String text) {
        Object value = parse(text);
        if (value == null || value instanceof JSONObject) {
            return (JSONObject) value;
        }
        // When the text holds an array or a plain value, this cast fails with ClassCastException.
        // Fastjson instead wraps that failure in a JSONException.
        return (JSONObject) toJSON(value);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return parseObject(text, (Type) clazz);
    }

    /**
     * The features argument is ignored in this stub, so passing or leaving out a feature parses
     * the same way. Fastjson applies the features while parsing.
     */
    @SuppressWarnings("unchecked")
    public static <T> T parseObject(String text, Type type, Feature... features) {
        if (text == null || text.length() == 0) {
            return null;
        }
        return (T) TypeUtils.cast(parse(text), type);
    }

    public static <T> T parseObject(String text, TypeReference<T> type, Feature... features) {
        return parseObject(text, type.getType());
    }

    /**
     * The parser config, the feature bits and the features are all ignored here. Fastjson parses
     * with them.
     */
    public static <T> T parseObject(String text, Type type, ParserConfig config, int featureValues, Feature... features) {
        return parseObject(text, type);
    }

    public static <T> T parseObject(byte[] bytes, Type type, Feature... features) {
        return bytes == null ? null : JSON.<T>parseObject(new String(bytes, UTF8), type);
    }

    public static JSONArray parseArray(String text) {
        Object value = parse(text);
        if (value == null || value instanceof JSONArray) {
            return (JSONArray) value;
        }
        throw new JSONException("not a JSON array: " + text);
    }

    @SuppressWarnings("unchecked")
    public static <T> List<T> parseArray(String text, Class<T> clazz) {
        JSONArray array = parseArray(text);
        if (array == null) {
            return null;
        }
        List<T> list = new ArrayList<T>(array.size());
        for (Object o : array) {
            list.add((T) TypeUtils.cast(o, clazz));
        }
        return list;
    }

    // ------------------------------------------------------------------ conversion

    /** A bean, map, collection or array as JSONObject / JSONArray; plain values stay as they are. */
    public static Object toJSON(Object javaObject) {
        if (javaObject == null || javaObject instanceof JSON || javaObject instanceof String
                || javaObject instanceof Number || javaObject instanceof Boolean || javaObject instanceof Character) {
            return javaObject;
        }
        return parse(toJSONString(javaObject));
    }

    @SuppressWarnings("unchecked")
    public static <T> T toJavaObject(JSON json, Class<T> clazz) {
        return (T) TypeUtils.cast(json, clazz);
    }

    public <T> T toJavaObject(Class<T> clazz) {
        return toJavaObject(this, clazz);
    }

    // ------------------------------------------------------------------ writing

    public static String toJSONString(Object object) {
        StringBuilder sb = new StringBuilder();
        write(sb, object);
        return sb.toString();
    }

    /**
     * The prettyFormat flag is ignored, so the output is always compact. Fastjson indents the text
     * when the flag is true.
     */
    public static String toJSONString(Object object, boolean prettyFormat) {
        return toJSONString(object);
    }

    public static byte[] toJSONBytes(Object object) {
        return toJSONString(object).getBytes(UTF8);
    }

    public String toJSONString() {
        return toJSONString(this);
    }

    @Override
    public String toString() {
        return toJSONString();
    }

    /** Containers being written on this thread; one met again inside itself is written as null. */
    private static final ThreadLocal<java.util.IdentityHashMap<Object, Boolean>> WRITING =
            new ThreadLocal<java.util.IdentityHashMap<Object, Boolean>>() {
                @Override
                protected java.util.IdentityHashMap<Object, Boolean> initialValue() {
                    return new java.util.IdentityHashMap<Object, Boolean>();
                }
            };

    static void write(StringBuilder sb, Object o) {
        boolean container = o instanceof Map || o instanceof Collection
                || (o != null && !(o instanceof String) && !(o instanceof Number) && !(o instanceof Boolean)
                && !(o instanceof Character) && !(o instanceof Enum) && !(o instanceof Date) && !o.getClass().isArray());
        if (container) {
            java.util.IdentityHashMap<Object, Boolean> writing = WRITING.get();
            if (writing.containsKey(o)) {
                // Only a container met again inside itself is cut short here; a container shared
                // by two siblings is written out in full each time. Fastjson by default writes a
                // "$ref" reference for any repeated object.
                sb.append("null");
                return;
            }
            writing.put(o, Boolean.TRUE);
            try {
                writeValue(sb, o);
            } finally {
                writing.remove(o);
            }
        } else {
            writeValue(sb, o);
        }
    }

    private static void writeValue(StringBuilder sb, Object o) {
        if (o == null) {
            sb.append("null");
        } else if (o instanceof String || o instanceof Character) {
            quote(sb, o.toString());
        } else if (o instanceof Boolean || o instanceof Integer || o instanceof Long || o instanceof Short
                || o instanceof Byte || o instanceof BigInteger || o instanceof BigDecimal) {
            sb.append(o);
        } else if (o instanceof Number) {
            double d = ((Number) o).doubleValue();
            sb.append(Double.isNaN(d) || Double.isInfinite(d) ? "null" : o.toString());
        } else if (o instanceof Enum) {
            quote(sb, ((Enum<?>) o).name());
        } else if (o instanceof Date) {
            sb.append(((Date) o).getTime());
        } else if (o instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (e.getValue() == null) {
                    continue;
                }
                if (!first) {
                    sb.append(',');
                }
                first = false;
                quote(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (o instanceof Collection) {
            sb.append('[');
            boolean first = true;
            for (Object item : (Collection<?>) o) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                write(sb, item);
            }
            sb.append(']');
        } else if (o instanceof byte[]) {
            quote(sb, android.util.Base64.encodeToString((byte[]) o, android.util.Base64.NO_WRAP));
        } else if (o.getClass().isArray()) {
            sb.append('[');
            for (int i = 0, n = Array.getLength(o); i < n; i++) {
                if (i > 0) {
                    sb.append(',');
                }
                write(sb, Array.get(o, i));
            }
            sb.append(']');
        } else {
            write(sb, TypeUtils.beanToMap(o));
        }
    }

    static void quote(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
    }
}
