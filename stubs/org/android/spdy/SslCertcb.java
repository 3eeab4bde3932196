package org.android.spdy;

/** Checks a server certificate during an SSL handshake. */
public interface SslCertcb {

    boolean checkCert(byte[] cert);
}
