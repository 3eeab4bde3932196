package mtopsdk.mtop.global;

/** Switches of the gateway client; the SPDY ones are kept but calls always go over HTTP. */
public class SwitchConfig {

    private static final SwitchConfig INSTANCE = new SwitchConfig();

    private volatile boolean globalSpdySwitchOpen = true;
    private volatile boolean globalSpdySslSwitchOpen = true;

    public static SwitchConfig getInstance() {
        return INSTANCE;
    }

    public static SwitchConfig a() {
        return INSTANCE;
    }

    /** Turns SPDY on or off. */
    public void a(boolean open) {
        setGlobalSpdySwitchOpen(open);
    }

    public boolean isGlobalSpdySwitchOpen() {
        return globalSpdySwitchOpen;
    }

    public void setGlobalSpdySwitchOpen(boolean open) {
        globalSpdySwitchOpen = open;
    }

    public boolean isGlobalSpdySslSwitchOpen() {
        return globalSpdySslSwitchOpen;
    }

    public void setGlobalSpdySslSwitchOpen(boolean open) {
        globalSpdySslSwitchOpen = open;
    }
}
