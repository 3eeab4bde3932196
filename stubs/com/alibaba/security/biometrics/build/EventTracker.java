// Stand-in for the face check SDK's analytics: events kept in memory, nothing is uploaded.
package com.alibaba.security.biometrics.build;

import android.os.Bundle;

import com.alibaba.security.biometrics.AuthContext;

import java.util.ArrayList;
import java.util.List;

public class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();
    private final List<String> events = new ArrayList<String>();
    private AuthContext authContext;

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void setAuthContext(AuthContext authContext) {
        this.authContext = authContext;
    }

    public synchronized void track(String eventId, Bundle params) {
        events.add(params == null ? eventId : eventId + " " + params);
    }

    public synchronized List<String> getEvents() {
        return new ArrayList<String>(events);
    }
}
