package com.selrovel.protocol.android;

import java.util.List;

/**
 * Token hooks an Extension implements: the auth request, the uris sent before auth, and the
 * outcome of an auth.
 */
public interface TokenListener {

    public enum AuthResult {
        OK,
        SERVER_ERROR
    }

    String authUri();

    String token();

    List<String> noAuthUris();

    void tokenRequired();

    void tokenInvalid();

    void tokenAuthResult(AuthResult result);
}
