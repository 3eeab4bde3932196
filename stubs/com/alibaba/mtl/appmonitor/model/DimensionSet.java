// Stand-in for the AppMonitor SDK: the dimension names of a monitor point.
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.List;

public class DimensionSet {
    private final List<String> names = new ArrayList<String>();

    public static DimensionSet a() {
        return new DimensionSet();
    }

    public DimensionSet a(String name) {
        names.add(name);
        return this;
    }

    @Override
    public String toString() {
        return names.toString();
    }
}
