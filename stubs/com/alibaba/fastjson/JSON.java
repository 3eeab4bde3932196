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
 * JSON text to objects and back. Text is parsed into JSONObject (a map), JSONArray (a list),
 * String, Boolean, Integer/Long/BigInteger or BigDecimal; beans are bound and written through
 * their getters, setters and fields (see TypeUtils).
 */
public abstract class JSON {

    public static int DEFAULT_PARSER_FEATURE = 0;

    private static final Charset UTF8 = Charset.forName("UTF-8");

    // ------------------------------------------------------------------ parsing

    public static Object parse(String text) {
        if (text == null) {
            return null;
        }
        Parser p = new Parser(text);
        p.skipWs();
        if (p.pos >= text.length()) {
            return null;
        }
        Object value = p.readValue();
        p.skipWs();
        if (p.pos < text.length()) {
            throw p.error("unexpected text after the value");
        }
        return value;
    }

    public static JSONObject parseObject(String text) {
        Object value = parse(text);
        if (value == null || value instanceof JSONObject) {
            return (JSONObject) value;
        }
        return (JSONObject) toJSON(value);
    }

    public static <T> T parseObject(String text, Class<T> clazz) {
        return parseObject(text, (Type) clazz);
    }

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

    /** A small recursive-descent reader; accepts single-quoted strings as fastjson does. */
    private static final class Parser {
        final String s;
        int pos;

        Parser(String s) {
            this.s = s;
        }

        JSONException error(String what) {
            return new JSONException(what + " at " + pos + " in: " + (s.length() > 200 ? s.substring(0, 200) + "..." : s));
        }

        void skipWs() {
            while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) {
                pos++;
            }
        }

        Object readValue() {
            skipWs();
            if (pos >= s.length()) {
                throw error("unexpected end");
            }
            char c = s.charAt(pos);
            switch (c) {
                case '{': return readObject();
                case '[': return readArray();
                case '"':
                case '\'': return readString();
                case 't': return literal("true", Boolean.TRUE);
                case 'f': return literal("false", Boolean.FALSE);
                case 'n': return literal("null", null);
                default:
                    if (c == '-' || c == '+' || c == '.' || (c >= '0' && c <= '9')) {
                        return readNumber();
                    }
                    throw error("unexpected character '" + c + "'");
            }
        }

        Object literal(String word, Object value) {
            if (!s.startsWith(word, pos)) {
                throw error("bad literal");
            }
            pos += word.length();
            return value;
        }

        JSONObject readObject() {
            JSONObject obj = new JSONObject();
            pos++;
            skipWs();
            if (pos < s.length() && s.charAt(pos) == '}') {
                pos++;
                return obj;
            }
            while (true) {
                skipWs();
                if (pos >= s.length()) {
                    throw error("unterminated object");
                }
                char c = s.charAt(pos);
                String key;
                if (c == '"' || c == '\'') {
                    key = readString();
                } else {
                    int start = pos;
                    while (pos < s.length() && (Character.isLetterOrDigit(s.charAt(pos)) || s.charAt(pos) == '_' || s.charAt(pos) == '$')) {
                        pos++;
                    }
                    if (start == pos) {
                        throw error("expected a field name");
                    }
                    key = s.substring(start, pos);
                }
                skipWs();
                if (pos >= s.length() || s.charAt(pos) != ':') {
                    throw error("expected ':'");
                }
                pos++;
                obj.put(key, readValue());
                skipWs();
                if (pos >= s.length()) {
                    throw error("unterminated object");
                }
                c = s.charAt(pos++);
                if (c == '}') {
                    return obj;
                }
                if (c != ',') {
                    throw error("expected ',' or '}'");
                }
            }
        }

        JSONArray readArray() {
            JSONArray arr = new JSONArray();
            pos++;
            skipWs();
            if (pos < s.length() && s.charAt(pos) == ']') {
                pos++;
                return arr;
            }
            while (true) {
                arr.add(readValue());
                skipWs();
                if (pos >= s.length()) {
                    throw error("unterminated array");
                }
                char c = s.charAt(pos++);
                if (c == ']') {
                    return arr;
                }
                if (c != ',') {
                    throw error("expected ',' or ']'");
                }
            }
        }

        String readString() {
            char quote = s.charAt(pos++);
            StringBuilder sb = new StringBuilder();
            while (true) {
                if (pos >= s.length()) {
                    throw error("unterminated string");
                }
                char c = s.charAt(pos++);
                if (c == quote) {
                    return sb.toString();
                }
                if (c != '\\') {
                    sb.append(c);
                    continue;
                }
                if (pos >= s.length()) {
                    throw error("unterminated string");
                }
                char e = s.charAt(pos++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 'r': sb.append('\r'); break;
                    case 't': sb.append('\t'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u':
                        if (pos + 4 > s.length()) {
                            throw error("bad unicode escape");
                        }
                        sb.append((char) Integer.parseInt(s.substring(pos, pos + 4), 16));
                        pos += 4;
                        break;
                    default: sb.append(e);
                }
            }
        }

        Object readNumber() {
            int start = pos;
            boolean decimal = false;
            while (pos < s.length()) {
                char c = s.charAt(pos);
                if (c == '.' || c == 'e' || c == 'E') {
                    decimal = true;
                } else if (!(c == '-' || c == '+' || (c >= '0' && c <= '9'))) {
                    break;
                }
                pos++;
            }
            String num = s.substring(start, pos);
            try {
                if (decimal) {
                    return new BigDecimal(num);
                }
                BigInteger big = new BigInteger(num.startsWith("+") ? num.substring(1) : num);
                if (big.bitLength() < 32) {
                    return big.intValue();
                }
                if (big.bitLength() < 64) {
                    return big.longValue();
                }
                return big;
            } catch (NumberFormatException e) {
                throw error("bad number '" + num + "'");
            }
        }
    }
}
