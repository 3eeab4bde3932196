package com.taobao.android.envconfig.api;

import com.taobao.android.envconfig.api.kv.EnvKeyValue;
import com.taobao.android.envconfig.api.kv.EnvKeyValues;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the environment that the build chose: the implementation of an environment interface is
 * the class that {@link EncloseEnv} names on the class __EnvConfig__Annotations of the
 * interface's package; the key-values are those of {@link EnvKeyValues} on
 * com.taobao.android.envconfig.__EnvConfig_Key_Value_Annotations.
 */
public final class EnvConfig {
    static final String ANNOTATIONS_CLASS = "__EnvConfig__Annotations";
    static final String KEY_VALUE_CLASS = "com.taobao.android.envconfig.__EnvConfig_Key_Value_Annotations";

    private static Map<String, Object> sKeyValues;

    private EnvConfig() {
    }

    /** A new instance of the chosen implementation of the interface. */
    public static <T> T getObject(Class<T> envInterface) {
        String packageName = envInterface.getName().substring(0, envInterface.getName().lastIndexOf('.') + 1);
        try {
            EncloseEnv enclose = Class.forName(packageName + ANNOTATIONS_CLASS).getAnnotation(EncloseEnv.class);
            if (enclose == null) {
                throw new IllegalStateException(packageName + ANNOTATIONS_CLASS + " has no @EncloseEnv");
            }
            return envInterface.cast(enclose.clazz().newInstance());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("No environment for " + envInterface.getName(), e);
        } catch (InstantiationException e) {
            throw new IllegalStateException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The environment key-values; empty when none are declared. */
    public static synchronized Map<String, Object> getEnvKeyValue() {
        if (sKeyValues == null) {
            Map<String, Object> values = new HashMap<String, Object>();
            try {
                EnvKeyValues declared = Class.forName(KEY_VALUE_CLASS).getAnnotation(EnvKeyValues.class);
                if (declared != null) {
                    for (EnvKeyValue kv : declared.values()) {
                        values.put(kv.key(), kv.value());
                    }
                }
            } catch (ClassNotFoundException e) {
                // no key-values declared
            }
            sKeyValues = Collections.unmodifiableMap(values);
        }
        return sKeyValues;
    }
}
