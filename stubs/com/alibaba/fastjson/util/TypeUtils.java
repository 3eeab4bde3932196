/*
 * Converts parsed JSON values to requested Java types, and beans to maps, by plain reflection,
 * caching the properties found for each class in READERS and WRITERS. Bean binding here never
 * consults ParserConfig, so a deserializer registered there has no effect, unlike fastjson, whose
 * bean casting looks up the deserializer that ParserConfig holds for the type.
 */
package com.alibaba.fastjson.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Binds parsed JSON values (maps, lists, strings, numbers, booleans) to Java types, beans
 * included, and turns beans into maps for writing. A bean property is read through its public
 * getter (getX / isX) or public field and written through its setter or, failing that, its field;
 * JSONField renames a property or leaves it out. Type variables of generic beans are resolved
 * from the asked type.
 */
public final class TypeUtils {

    private TypeUtils() {
    }

    private static final Map<Class<?>, Map<String, Prop>> READERS = new ConcurrentHashMap<Class<?>, Map<String, Prop>>();
    private static final Map<Class<?>, Map<String, Prop>> WRITERS = new ConcurrentHashMap<Class<?>, Map<String, Prop>>();

    /** One bean property: how to get or set it, with its declared generic type. */
    private static final class Prop {
        Method method;
        Field field;
        Type type;

        Object get(Object bean) throws Exception {
            return method != null ? method.invoke(bean) : field.get(bean);
        }

        void set(Object bean, Object value) throws Exception {
            if (method != null) {
                method.invoke(bean, value);
            } else {
                field.set(bean, value);
            }
        }
    }

    // ------------------------------------------------------------------ bean -> map

    public static Map<String, Object> beanToMap(Object bean) {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Prop> e : writers(bean.getClass()).entrySet()) {
            try {
                Object v = e.getValue().get(bean);
                if (v != null && v != bean) {
                    out.put(e.getKey(), v);
                }
            } catch (Exception ex) {
                throw new JSONException("cannot read " + e.getKey() + " of " + bean.getClass().getName(), ex);
            }
        }
        return out;
    }

    private static Map<String, Prop> writers(Class<?> clazz) {
        Map<String, Prop> props = WRITERS.get(clazz);
        if (props != null) {
            return props;
        }
        props = new LinkedHashMap<String, Prop>();
        Set<String> skipped = new HashSet<String>();
        for (Method m : clazz.getMethods()) {
            if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 0
                    || m.getReturnType() == void.class || m.getDeclaringClass() == Object.class) {
                continue;
            }
            String name = m.getName();
            String prop;
            if (name.startsWith("get") && name.length() > 3) {
                prop = decapitalize(name.substring(3));
            } else if (name.startsWith("is") && name.length() > 2
                    && (m.getReturnType() == boolean.class || m.getReturnType() == Boolean.class)) {
                prop = decapitalize(name.substring(2));
            } else {
                continue;
            }
            if (JSON.class.isAssignableFrom(clazz) || Map.class.isAssignableFrom(clazz)) {
                continue;
            }
            JSONField ann = annotation(m, clazz, prop);
            if (ann != null && !ann.serialize()) {
                skipped.add(prop);
                continue;
            }
            if (fieldIsTransient(clazz, prop)) {
                continue;
            }
            Prop p = new Prop();
            p.method = m;
            p.type = m.getGenericReturnType();
            props.put(ann != null && ann.name().length() > 0 ? ann.name() : prop, p);
        }
        for (Field f : clazz.getFields()) {
            int mod = f.getModifiers();
            if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || skipped.contains(f.getName())) {
                continue;
            }
            JSONField ann = f.getAnnotation(JSONField.class);
            if (ann != null && !ann.serialize()) {
                continue;
            }
            String key = ann != null && ann.name().length() > 0 ? ann.name() : f.getName();
            if (props.containsKey(key) || props.containsKey(f.getName())) {
                continue;
            }
            Prop p = new Prop();
            p.field = f;
            p.type = f.getGenericType();
            props.put(key, p);
        }
        WRITERS.put(clazz, props);
        return props;
    }

    private static boolean fieldIsTransient(Class<?> clazz, String prop) {
        Field f = findField(clazz, prop);
        return f != null && Modifier.isTransient(f.getModifiers());
    }

    private static JSONField annotation(Method m, Class<?> clazz, String prop) {
        JSONField ann = m.getAnnotation(JSONField.class);
        if (ann == null) {
            Field f = findField(clazz, prop);
            if (f != null) {
                ann = f.getAnnotation(JSONField.class);
            }
        }
        return ann;
    }

    private static Field findField(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException ignored) {
                // look further up
            }
        }
        return null;
    }

    static String decapitalize(String name) {
        if (name.length() > 1 && Character.isUpperCase(name.charAt(1)) && Character.isUpperCase(name.charAt(0))) {
            return name;
        }
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    // ------------------------------------------------------------------ value -> type

    public static Object cast(Object value, Type type) {
        return cast(value, type, new HashMap<TypeVariable<?>, Type>());
    }

    private static Object cast(Object value, Type type, Map<TypeVariable<?>, Type> vars) {
        if (type instanceof TypeVariable) {
            Type bound = vars.get(type);
            return bound == null ? value : cast(value, bound, vars);
        }
        if (type instanceof WildcardType) {
            Type[] upper = ((WildcardType) type).getUpperBounds();
            return cast(value, upper.length > 0 ? upper[0] : Object.class, vars);
        }
        if (type instanceof GenericArrayType) {
            Type comp = ((GenericArrayType) type).getGenericComponentType();
            return toArray(value, rawClass(resolve(comp, vars)), comp, vars);
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType pt = (ParameterizedType) type;
            Class<?> raw = (Class<?>) pt.getRawType();
            Type[] args = pt.getActualTypeArguments();
            if (value == null) {
                return null;
            }
            if (Collection.class.isAssignableFrom(raw)) {
                return toCollection(value, raw, args[0], vars);
            }
            if (Map.class.isAssignableFrom(raw)) {
                return toMap(value, raw, args[0], args[1], vars);
            }
            Map<TypeVariable<?>, Type> inner = new HashMap<TypeVariable<?>, Type>(vars);
            TypeVariable<?>[] params = raw.getTypeParameters();
            for (int i = 0; i < params.length && i < args.length; i++) {
                inner.put(params[i], resolve(args[i], vars));
            }
            return toBean(value, raw, inner);
        }
        Class<?> clazz = (Class<?>) type;
        if (value == null) {
            return clazz.isPrimitive() ? primitiveDefault(clazz) : null;
        }
        if (clazz == Object.class || (clazz.isInstance(value) && !(value instanceof Collection && clazz.isArray()))) {
            if (!(value instanceof JSON) || clazz.isInstance(value)) {
                return value;
            }
        }
        if (clazz == String.class) {
            return value instanceof JSON ? ((JSON) value).toJSONString() : String.valueOf(value);
        }
        if (clazz.isPrimitive() || Number.class.isAssignableFrom(clazz) || clazz == Boolean.class || clazz == Character.class) {
            return toSimple(value, clazz);
        }
        if (clazz.isEnum()) {
            return toEnum(value, clazz);
        }
        if (clazz == Date.class) {
            if (value instanceof Number) {
                return new Date(((Number) value).longValue());
            }
            String s = value.toString().trim();
            if (s.length() == 0) {
                return null;
            }
            if (s.matches("-?\\d+")) {
                return new Date(Long.parseLong(s));
            }
            // Only these four patterns are tried, each in the default time zone and with no zone
            // suffix or milliseconds, so an ISO 8601 string ending in Z throws here, whereas
            // fastjson's date casting reads ISO 8601 forms with zones and milliseconds.
            for (String f : new String[] {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
                java.text.SimpleDateFormat fmt = new java.text.SimpleDateFormat(f, Locale.US);
                fmt.setLenient(false);
                java.text.ParsePosition pos = new java.text.ParsePosition(0);
                Date d = fmt.parse(s, pos);
                if (d != null && pos.getIndex() == s.length()) {
                    return d;
                }
            }
            throw new JSONException("cannot read a date from " + s);
        }
        if (clazz == byte[].class && value instanceof String) {
            return android.util.Base64.decode((String) value, android.util.Base64.DEFAULT);
        }
        if (clazz.isArray()) {
            return toArray(value, clazz.getComponentType(), clazz.getComponentType(), vars);
        }
        if (Collection.class.isAssignableFrom(clazz)) {
            return toCollection(value, clazz, Object.class, vars);
        }
        if (Map.class.isAssignableFrom(clazz)) {
            return toMap(value, clazz, String.class, Object.class, vars);
        }
        if (value instanceof String && (clazz == JSONObject.class || clazz == JSONArray.class)) {
            return JSON.parse((String) value);
        }
        return toBean(value, clazz, vars);
    }

    private static Type resolve(Type t, Map<TypeVariable<?>, Type> vars) {
        if (t instanceof TypeVariable && vars.containsKey(t)) {
            return vars.get(t);
        }
        return t;
    }

    private static Class<?> rawClass(Type t) {
        if (t instanceof Class) {
            return (Class<?>) t;
        }
        if (t instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) t).getRawType();
        }
        if (t instanceof GenericArrayType) {
            return Array.newInstance(rawClass(((GenericArrayType) t).getGenericComponentType()), 0).getClass();
        }
        return Object.class;
    }

    private static Object primitiveDefault(Class<?> c) {
        if (c == boolean.class) {
            return false;
        }
        if (c == char.class) {
            return '\0';
        }
        return toSimple(0, c);
    }

    private static Object toSimple(Object value, Class<?> c) {
        if (c == boolean.class || c == Boolean.class) {
            if (value instanceof Boolean) {
                return value;
            }
            if (value instanceof Number) {
                return ((Number) value).intValue() != 0;
            }
            String s = value.toString().trim();
            if (s.length() == 0 || "null".equals(s)) {
                return c.isPrimitive() ? false : null;
            }
            // Any other non-empty string, such as "false", "T" or "abc", gives false here;
            // fastjson's boolean casting also takes "T" as true and throws a JSONException for a
            // string it does not recognise.
            return "true".equalsIgnoreCase(s) || "1".equals(s) || "Y".equalsIgnoreCase(s);
        }
        if (c == char.class || c == Character.class) {
            String s = value.toString();
            return s.length() == 0 ? (c.isPrimitive() ? '\0' : null) : s.charAt(0);
        }
        BigDecimal d;
        if (value instanceof BigDecimal) {
            d = (BigDecimal) value;
        } else if (value instanceof Number) {
            d = new BigDecimal(value.toString());
        } else if (value instanceof Boolean) {
            d = ((Boolean) value) ? BigDecimal.ONE : BigDecimal.ZERO;
        } else {
            String s = value.toString().trim();
            if (s.length() == 0 || "null".equals(s)) {
                return c.isPrimitive() ? toSimple(0, c) : null;
            }
            try {
                d = new BigDecimal(s);
            } catch (NumberFormatException e) {
                throw new JSONException("cannot read a number from '" + s + "'", e);
            }
        }
        if (c == int.class || c == Integer.class) {
            return d.intValue();
        }
        if (c == long.class || c == Long.class) {
            return d.longValue();
        }
        if (c == double.class || c == Double.class) {
            return d.doubleValue();
        }
        if (c == float.class || c == Float.class) {
            return d.floatValue();
        }
        if (c == short.class || c == Short.class) {
            return d.shortValue();
        }
        if (c == byte.class || c == Byte.class) {
            return d.byteValue();
        }
        if (c == BigInteger.class) {
            return d.toBigInteger();
        }
        if (c == BigDecimal.class) {
            return d;
        }
        return value;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object toEnum(Object value, Class<?> clazz) {
        Object[] constants = clazz.getEnumConstants();
        if (value instanceof Number) {
            int i = ((Number) value).intValue();
            return i >= 0 && i < constants.length ? constants[i] : null;
        }
        String s = value.toString();
        if (s.length() == 0) {
            return null;
        }
        try {
            return Enum.valueOf((Class) clazz, s);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static Iterable<?> asIterable(Object value) {
        if (value instanceof String) {
            Object parsed = JSON.parse((String) value);
            if (parsed instanceof Collection) {
                return (Collection<?>) parsed;
            }
            value = parsed;
        }
        if (value instanceof Iterable) {
            return (Iterable<?>) value;
        }
        if (value != null && value.getClass().isArray()) {
            List<Object> l = new ArrayList<Object>();
            for (int i = 0, n = Array.getLength(value); i < n; i++) {
                l.add(Array.get(value, i));
            }
            return l;
        }
        List<Object> single = new ArrayList<Object>();
        single.add(value);
        return single;
    }

    private static Object toArray(Object value, Class<?> comp, Type compType, Map<TypeVariable<?>, Type> vars) {
        if (value == null) {
            return null;
        }
        List<Object> items = new ArrayList<Object>();
        for (Object o : asIterable(value)) {
            items.add(cast(o, compType, vars));
        }
        Object arr = Array.newInstance(comp, items.size());
        for (int i = 0; i < items.size(); i++) {
            Array.set(arr, i, items.get(i));
        }
        return arr;
    }

    @SuppressWarnings("unchecked")
    private static Object toCollection(Object value, Class<?> raw, Type elem, Map<TypeVariable<?>, Type> vars) {
        Collection<Object> out;
        if (raw.isInterface() || Modifier.isAbstract(raw.getModifiers())) {
            if (SortedSet.class.isAssignableFrom(raw)) {
                out = new TreeSet<Object>();
            } else if (Set.class.isAssignableFrom(raw)) {
                out = new HashSet<Object>();
            } else {
                out = raw.isAssignableFrom(JSONArray.class) && elem == Object.class ? new JSONArray() : new ArrayList<Object>();
            }
        } else {
            out = (Collection<Object>) newInstance(raw);
        }
        for (Object o : asIterable(value)) {
            out.add(cast(o, elem, vars));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static Object toMap(Object value, Class<?> raw, Type keyType, Type valueType, Map<TypeVariable<?>, Type> vars) {
        if (value instanceof String) {
            value = JSON.parse((String) value);
        }
        Map<?, ?> src = value instanceof Map ? (Map<?, ?>) value : beanToMap(value);
        Map<Object, Object> out;
        if (raw.isInterface() || Modifier.isAbstract(raw.getModifiers())) {
            out = raw.isAssignableFrom(JSONObject.class) ? (Map<Object, Object>) (Map<?, ?>) new JSONObject() : new LinkedHashMap<Object, Object>();
        } else {
            out = (Map<Object, Object>) newInstance(raw);
        }
        for (Map.Entry<?, ?> e : src.entrySet()) {
            out.put(cast(e.getKey(), keyType, vars), cast(e.getValue(), valueType, vars));
        }
        return out;
    }

    private static Object toBean(Object value, Class<?> clazz, Map<TypeVariable<?>, Type> vars) {
        if (value == null) {
            return null;
        }
        if (value instanceof String) {
            String s = ((String) value).trim();
            if (s.length() == 0) {
                return null;
            }
            value = JSON.parse(s);
        }
        if (!(value instanceof Map)) {
            throw new JSONException("cannot bind " + value.getClass().getName() + " to " + clazz.getName());
        }
        Object bean = newInstance(clazz);
        Map<String, Prop> props = readers(clazz);
        collectVars(clazz, vars);
        for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
            String key = String.valueOf(e.getKey());
            Prop p = props.get(key);
            if (p == null) {
                p = props.get(normalize(key));
            }
            if (p == null) {
                continue;
            }
            try {
                p.set(bean, cast(e.getValue(), p.type, vars));
            } catch (JSONException ex) {
                throw ex;
            } catch (Exception ex) {
                throw new JSONException("cannot set " + key + " of " + clazz.getName(), ex);
            }
        }
        return bean;
    }

    /** Adds what the bean's superclasses bind their type variables to, e.g. class A extends B<String>. */
    private static void collectVars(Class<?> clazz, Map<TypeVariable<?>, Type> vars) {
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            Type sup = c.getGenericSuperclass();
            if (sup instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) sup).getActualTypeArguments();
                TypeVariable<?>[] params = c.getSuperclass().getTypeParameters();
                for (int i = 0; i < params.length && i < args.length; i++) {
                    if (!vars.containsKey(params[i])) {
                        vars.put(params[i], resolve(args[i], vars));
                    }
                }
            }
        }
    }

    private static String normalize(String key) {
        return key.replace("_", "").replace("-", "").toLowerCase(Locale.US);
    }

    private static Map<String, Prop> readers(Class<?> clazz) {
        Map<String, Prop> props = READERS.get(clazz);
        if (props != null) {
            return props;
        }
        props = new HashMap<String, Prop>();
        Map<String, Prop> loose = new HashMap<String, Prop>();
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
                    continue;
                }
                JSONField ann = f.getAnnotation(JSONField.class);
                if (ann != null && !ann.deserialize()) {
                    continue;
                }
                f.setAccessible(true);
                Prop p = new Prop();
                p.field = f;
                p.type = f.getGenericType();
                String key = ann != null && ann.name().length() > 0 ? ann.name() : f.getName();
                if (!props.containsKey(key)) {
                    props.put(key, p);
                    loose.put(normalize(key), p);
                }
            }
        }
        for (Method m : clazz.getMethods()) {
            String name = m.getName();
            if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 1 || !name.startsWith("set") || name.length() < 4) {
                continue;
            }
            String prop = decapitalize(name.substring(3));
            JSONField ann = m.getAnnotation(JSONField.class);
            Field f = findField(clazz, prop);
            if (ann == null && f != null) {
                ann = f.getAnnotation(JSONField.class);
            }
            if (ann != null && !ann.deserialize()) {
                continue;
            }
            Prop p = new Prop();
            p.method = m;
            p.type = m.getGenericParameterTypes()[0];
            String key = ann != null && ann.name().length() > 0 ? ann.name() : prop;
            props.put(key, p);
            loose.put(normalize(key), p);
        }
        for (Map.Entry<String, Prop> e : loose.entrySet()) {
            if (!props.containsKey(e.getKey())) {
                props.put(e.getKey(), e.getValue());
            }
        }
        READERS.put(clazz, props);
        return props;
    }

    private static Object newInstance(Class<?> clazz) {
        try {
            Constructor<?> best = null;
            for (Constructor<?> c : clazz.getDeclaredConstructors()) {
                Class<?>[] params = c.getParameterTypes();
                if (params.length == 0) {
                    best = c;
                    break;
                }
                if (params.length == 1 && clazz.getEnclosingClass() == params[0]) {
                    best = c;
                }
            }
            if (best != null) {
                best.setAccessible(true);
                return best.getParameterTypes().length == 0 ? best.newInstance() : best.newInstance((Object) null);
            }
            Class<?> unsafeClass = Class.forName("sun.misc.Unsafe");
            Field theUnsafe = unsafeClass.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            Object unsafe = theUnsafe.get(null);
            return unsafeClass.getMethod("allocateInstance", Class.class).invoke(unsafe, clazz);
        } catch (Exception e) {
            throw new JSONException("cannot create " + clazz.getName(), e);
        }
    }
}
