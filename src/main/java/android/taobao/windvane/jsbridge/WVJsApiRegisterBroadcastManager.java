package android.taobao.windvane.jsbridge;

/** Marks the container's APIs as registered, once set-up has registered them. */
public class WVJsApiRegisterBroadcastManager {

    private static volatile boolean registered;

    public void notifyWVApiRegister() {
        registered = true;
    }
}
