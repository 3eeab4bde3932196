package com.taobao.fleamarket.function.script;

import org.mozilla.javascript.ClassShutter;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

/**
 * Runs a scripted card's JavaScript with Mozilla Rhino, interpreted (Android can't load the classes
 * that Rhino would compile). The Java objects handed to call() reach the script as Rhino's Java
 * wrappers, so the script calls their public methods (views.get("title").setText(data.get("title"))).
 */
public class ScriptEngine {

    private final Scriptable scope;

    private ScriptEngine(Scriptable scope) {
        this.scope = scope;
    }

    /** Runs the script once, so that its functions are defined. */
    public static ScriptEngine create(String script) {
        Context cx = enter();
        try {
            Scriptable scope = cx.initSafeStandardObjects();
            cx.evaluateString(scope, script, "script", 1, null);
            return new ScriptEngine(scope);
        } finally {
            Context.exit();
        }
    }

    /** Calls the script's function of that name; a script that has none is left alone. */
    public void call(String name, Object[] args) {
        Context cx = enter();
        try {
            Object function = scope.get(name, scope);
            if (!(function instanceof Function)) {
                return;
            }
            Object[] jsArgs = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                jsArgs[i] = Context.javaToJS(args[i], scope);
            }
            ((Function) function).call(cx, scope, scope, jsArgs);
        } finally {
            Context.exit();
        }
    }

    private static Context enter() {
        Context cx = Context.enter();
        cx.setOptimizationLevel(-1);
        cx.setLanguageVersion(Context.VERSION_ES6);
        Context.ClassShutterSetter setter = cx.getClassShutterSetter();
        if (setter != null) {
            setter.setClassShutter(new ClassShutter() {
                @Override
                public boolean visibleToScripts(String fullClassName) {
                    return isVisible(fullClassName);
                }
            });
        }
        return cx;
    }

    private static boolean isVisible(String name) {
        return !(name.equals("java.lang.Class") || name.equals("java.lang.ClassLoader")
                || name.equals("java.lang.Runtime") || name.equals("java.lang.ProcessBuilder")
                || name.startsWith("java.lang.reflect.") || name.startsWith("java.lang.invoke.")
                || name.startsWith("dalvik.system."));
    }
}
