package com.selrovel.protocol.connection;

import com.selrovel.lws.protocol.LwsSession;

/**
 * State shared by the master and backup connections: the lws session to resume, the SNI it was
 * made for and whether the session is authed.
 */
public class SessionContext {

    private volatile String sni;
    private volatile LwsSession lwsSession;
    private volatile boolean authed;

    public String getSni() {
        return sni;
    }

    public void setSni(String sni) {
        this.sni = sni;
    }

    public LwsSession getLwsSession() {
        return lwsSession;
    }

    public void setLwsSession(LwsSession lwsSession) {
        this.lwsSession = lwsSession;
    }

    public boolean isAuthed() {
        return authed;
    }

    public void setAuthed(boolean authed) {
        this.authed = authed;
    }

    public void reset() {
        authed = false;
        lwsSession = null;
        sni = null;
    }
}
