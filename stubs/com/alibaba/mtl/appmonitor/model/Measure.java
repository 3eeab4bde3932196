// Stand-in for the AppMonitor SDK: a measure with its default and bounds.
package com.alibaba.mtl.appmonitor.model;

public class Measure {
    public final String name;
    public final double defaultValue;
    public final double min;
    public final double max;

    public Measure(String name, double defaultValue, double min, double max) {
        this.name = name;
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
    }

    @Override
    public String toString() {
        return name;
    }
}
