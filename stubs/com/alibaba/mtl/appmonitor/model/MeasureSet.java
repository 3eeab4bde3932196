// Stand-in for the AppMonitor SDK: the measures of a monitor point.
package com.alibaba.mtl.appmonitor.model;

import java.util.ArrayList;
import java.util.List;

public class MeasureSet {
    private final List<Measure> measures = new ArrayList<Measure>();

    public static MeasureSet a() {
        return new MeasureSet();
    }

    public MeasureSet a(Measure m) {
        measures.add(m);
        return this;
    }

    public MeasureSet a(String name) {
        return a(new Measure(name, 0d, 0d, Double.MAX_VALUE));
    }

    @Override
    public String toString() {
        return measures.toString();
    }
}
