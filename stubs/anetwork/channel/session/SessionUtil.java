package anetwork.channel.session;

import mtopsdk.mtop.global.SwitchConfig;

/** Whether calls may use SPDY: the global SPDY switch. */
public final class SessionUtil {

    private SessionUtil() {
    }

    public static boolean getIsSpdyEnable() {
        return SwitchConfig.getInstance().isGlobalSpdySwitchOpen();
    }
}
