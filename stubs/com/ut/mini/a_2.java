// Stand-in for the UT analytics SDK: hit builders. Each builds the map that UTTracker.send keeps.
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class a_2 {
    private final Map<String, String> hit = new HashMap<String, String>();

    public a_2 setProperty(String key, String value) {
        if (key != null) {
            hit.put(key, value);
        }
        return this;
    }

    public a_2 setProperties(Map<String, String> properties) {
        if (properties != null) {
            hit.putAll(properties);
        }
        return this;
    }

    public a_2 setEventPage(String page) {
        return setProperty("page", page);
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(hit);
    }

    /** A control (button) hit on a page. */
    public static class a extends a_2 {
        public a(String page, String control) {
            setProperty("page", page);
            setProperty("control", control);
        }
    }

    /** A custom event hit. */
    public static class b extends a_2 {
        public b(String event) {
            setProperty("event", event);
        }
    }

    /** A hit for an event id. */
    public static class a_3 extends a_2 {
        public a_3(String eventId) {
            setProperty("eventId", eventId);
        }
    }
}
