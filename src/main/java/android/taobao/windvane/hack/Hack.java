/*
 * Wraps Java reflection in a chain: into loads a class by name, and the HackedClass it returns
 * looks up a constructor, method or field, making each accessible. Method and field lookups climb
 * the superclass chain, so inherited private members are found; the constructor lookup checks only
 * the class itself. A HackedField must be pointed at an object with on before get or set, or at
 * null for a static field. It keeps that target between calls.
 */
package android.taobao.windvane.hack;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reflection helpers: reach a class, its constructor, methods and fields by name. Lookups that
 * fail throw {@link HackDeclaration.HackAssertionException}; calls that fail return null.
 */
public class Hack {

    /**
     * Class.forName also initializes the class. A missing class becomes HackAssertionException, so
     * callers catch one exception type.
     */
    public static HackedClass<Object> into(String className) throws HackDeclaration.HackAssertionException {
        try {
            @SuppressWarnings("unchecked")
            Class<Object> c = (Class<Object>) Class.forName(className);
            return new HackedClass<Object>(c);
        } catch (ClassNotFoundException e) {
            throw new HackDeclaration.HackAssertionException(e);
        }
    }

    public static class HackDeclaration {
        public static class HackAssertionException extends Exception {
            public HackAssertionException(String msg) {
                super(msg);
            }

            public HackAssertionException(Throwable cause) {
                super(cause);
            }
        }
    }

    public static class HackedClass<C> {
        private final Class<C> mClass;

        public HackedClass(Class<C> clazz) {
            mClass = clazz;
        }

        public Class<C> getmClass() {
            return mClass;
        }

        public HackedConstructor constructor(Class<?>... types) throws HackDeclaration.HackAssertionException {
            try {
                // Finds private constructors too, but not inherited ones; the types must match the
                // parameter list exactly.
                Constructor<C> ctor = mClass.getDeclaredConstructor(types);
                ctor.setAccessible(true);
                return new HackedConstructor(ctor);
            } catch (NoSuchMethodException e) {
                throw new HackDeclaration.HackAssertionException(e);
            }
        }

        public HackedMethod method(String name, Class<?>... types) throws HackDeclaration.HackAssertionException {
            // For example, on a subclass that only inherits foo, the lookup fails there and then
            // finds foo in the parent. The nearest declaration wins, so an override shadows the
            // parent's method.
            for (Class<?> c = mClass; c != null; c = c.getSuperclass()) {
                try {
                    Method m = c.getDeclaredMethod(name, types);
                    m.setAccessible(true);
                    return new HackedMethod(m);
                } catch (NoSuchMethodException e) {
                    // look in the superclass
                }
            }
            throw new HackDeclaration.HackAssertionException("no method " + name + " in " + mClass.getName());
        }

        public HackedField<C, Object> field(String name) throws HackDeclaration.HackAssertionException {
            for (Class<?> c = mClass; c != null; c = c.getSuperclass()) {
                try {
                    Field f = c.getDeclaredField(name);
                    f.setAccessible(true);
                    return new HackedField<C, Object>(f);
                } catch (NoSuchFieldException e) {
                    // look in the superclass
                }
            }
            throw new HackDeclaration.HackAssertionException("no field " + name + " in " + mClass.getName());
        }
    }

    public static class HackedConstructor {
        private final Constructor<?> ctor;

        HackedConstructor(Constructor<?> ctor) {
            this.ctor = ctor;
        }

        /**
         * Any failure, including an exception thrown by the constructor itself, gives null. A
         * successful call never gives null, so null means failure.
         */
        public Object getInstance(Object... args) {
            try {
                return ctor.newInstance(args);
            } catch (Exception e) {
                return null;
            }
        }
    }

    public static class HackedMethod {
        private final Method method;

        HackedMethod(Method method) {
            this.method = method;
        }

        public Method getMethod() {
            return method;
        }

        /**
         * The receiver is null for a static method. A void method and a failed call both return
         * null.
         */
        public Object invoke(Object receiver, Object... args) {
            try {
                return method.invoke(receiver, args);
            } catch (Exception e) {
                return null;
            }
        }
    }

    public static class HackedField<C, T> {
        private final Field field;
        private Object target;

        HackedField(Field field) {
            this.field = field;
        }

        @SuppressWarnings("unchecked")
        public <T2> HackedField<C, T2> ofType(Class<T2> type) throws HackDeclaration.HackAssertionException {
            Class<?> actual = field.getType();
            // Passes when the field's type is the requested type or a subtype, e.g. asking for
            // Object on a String field; int.class fits only an int field.
            if (!type.isAssignableFrom(actual) && !(type.isPrimitive() && actual == type)) {
                throw new HackDeclaration.HackAssertionException("field " + field.getName() + " is " + actual.getName());
            }
            // Only the generic view changes: the same object comes back, target and all.
            return (HackedField<C, T2>) this;
        }

        public HackedField<C, T> on(Object target) {
            // The target is stored on this wrapper, so one HackedField serves one target at a
            // time.
            this.target = target;
            return this;
        }

        @SuppressWarnings("unchecked")
        public T get() {
            try {
                // Primitive values come back boxed. The cast is unchecked, so a wrong T fails only
                // where the value is used.
                return (T) field.get(target);
            } catch (IllegalAccessException e) {
                return null;
            }
        }

        public void set(T value) {
            try {
                field.set(target, value);
            } catch (IllegalAccessException e) {
                // the field stays as it was
            }
        }
    }
}
