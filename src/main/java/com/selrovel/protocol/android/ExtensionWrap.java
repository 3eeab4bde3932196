/*
 * Decorator that forwards every overridden hook to the wrapped Extension. Only tokenRequired and
 * tokenInvalid add behaviour: after the wrapped call, they relay the event through LWP.send, which
 * delivers it only in remote mode. It uses the no-arg super constructor, so its own context is
 * null and vhost() is answered by the wrapped object.
 */
package com.selrovel.protocol.android;

import java.net.URI;
import java.util.List;
import java.util.Map;

public class ExtensionWrap extends Extension {

    /**
     * Must be non-null, because every override dereferences it.
     */
    Extension extension;

    public ExtensionWrap(Extension extension) {
        this.extension = extension;
    }

    @Override
    public List<String> noAuthUris() {
        return extension.noAuthUris();
    }

    @Override
    public URI fixedServerURI() {
        return extension.fixedServerURI();
    }

    @Override
    public URI defaultServerURI() {
    	return extension.defaultServerURI();
    }

    @Override
    public Map<String, byte[]> pubkeys() {
        return extension.pubkeys();
    }

    @Override
    public String vhost() {
        return extension.vhost();
    }

    @Override
    public Map<String, String> cacheHeaders() {
        return extension.cacheHeaders();
    }

    @Override
    public String authUri() {
        return extension.authUri();
    }

    @Override
    public Map<String, String> authHeaders() {
        return extension.authHeaders();
    }

    /**
     * The wrapped callback runs first, then TOKEN_REQUIRED goes to the remote receive service with
     * no bundle; the relay is a no-op unless LWP.remote is set.
     */
    @Override
    public void tokenRequired() {
        extension.tokenRequired();
        LWP.send(LWP.Action.TOKEN_REQUIRED, null);
    }

    /**
     * Same order as tokenRequired, but relaying TOKEN_INVALID.
     */
    @Override
    public void tokenInvalid() {
        extension.tokenInvalid();
        LWP.send(LWP.Action.TOKEN_INVALID, null);
    }

    @Override
    public String token() {
        return extension.token();
    }

    @Override
    public String appSecret() {
        return extension.appSecret();
    }

    @Override
    public void deviceAuthResult(DeviceAuthResult result) {
        extension.deviceAuthResult(result);
    }

    @Override
    public void tokenAuthResult(AuthResult result) {
        extension.tokenAuthResult(result);
    }

    @Override
    public Map<String, Integer> noAckRpcUri() {
        return extension.noAckRpcUri();
    }

    @Override
    public Map<Integer, String> noAckPushUri() {
        return extension.noAckPushUri();
    }
}
