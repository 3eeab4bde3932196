package android.taobao.windvane.jsbridge;

import java.util.ArrayList;
import java.util.List;

/** Tells those who wait for it that the container's APIs are registered. */
public class WVJsApiRegisterBroadcastManager {

    public interface Listener {
        void onWVApiRegistered();
    }

    private static final List<Listener> listeners = new ArrayList<Listener>();
    private static boolean registered;

    public static synchronized void addListener(Listener listener) {
        if (registered) {
            listener.onWVApiRegistered();
        } else {
            listeners.add(listener);
        }
    }

    public void notifyWVApiRegister() {
        List<Listener> toCall;
        synchronized (WVJsApiRegisterBroadcastManager.class) {
            registered = true;
            toCall = new ArrayList<Listener>(listeners);
            listeners.clear();
        }
        for (Listener l : toCall) {
            l.onWVApiRegistered();
        }
    }
}
