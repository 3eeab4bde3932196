// Stand-in for the AppMonitor SDK: dimension values of one commit.
package com.alibaba.mtl.appmonitor.model;

import java.util.HashMap;
import java.util.Map;

public class DimensionValueSet {
    private final Map<String, String> values = new HashMap<String, String>();

    public static DimensionValueSet a() {
        return new DimensionValueSet();
    }

    public DimensionValueSet a(Map<String, String> map) {
        if (map != null) {
            values.putAll(map);
        }
        return this;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
