package com.taobao.android.service;

import android.content.Context;

import com.taobao.orange.OrangeConfigLocal;
import com.taobao.wswitch.api.service.IConfigCenterService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Finds the app's service implementations by interface. Implementations are registered with
 * register; the config-center service defaults to one backed by the local remote-config store.
 */
public final class Services {

    private static final Map<Class<?>, Object> REGISTRY = new ConcurrentHashMap<Class<?>, Object>();

    static {
        REGISTRY.put(IConfigCenterService.class, new IConfigCenterService() {
            @Override
            public void initialize(String[] groups) {
            }

            @Override
            public String getConfig(String group, String key, String defaultValue) {
                return OrangeConfigLocal.getInstance().getConfig(group, key, defaultValue);
            }
        });
    }

    private Services() {
    }

    public static <T> void register(Class<T> type, T impl) {
        REGISTRY.put(type, impl);
    }

    public static <T> T get(Context context, Class<T> type) {
        return type.cast(REGISTRY.get(type));
    }
}
