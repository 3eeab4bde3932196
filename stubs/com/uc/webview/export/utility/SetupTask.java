// Stand-in for the UC web engine's setup task: start() reports the "exception" event, since no
// UC kernel is there; the system WebView is used instead.
package com.uc.webview.export.utility;

import android.webkit.ValueCallback;

import java.util.HashMap;
import java.util.Map;

public class SetupTask {
    private final Map<String, Object> options = new HashMap<String, Object>();
    private final Map<String, ValueCallback<SetupTask>> events = new HashMap<String, ValueCallback<SetupTask>>();
    private Throwable exception;

    public SetupTask setup(String key, Object value) {
        options.put(key, value);
        return this;
    }

    public SetupTask onEvent(String event, ValueCallback<SetupTask> callback) {
        events.put(event, callback);
        return this;
    }

    public void start() {
        exception = new UnsupportedOperationException("no UC kernel; the system WebView is used");
        ValueCallback<SetupTask> cb = events.get("exception");
        if (cb != null) {
            cb.onReceiveValue(this);
        }
    }

    public Throwable getException() {
        return exception;
    }
}
