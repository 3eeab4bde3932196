package anetwork.channel.ssl;

import java.security.cert.X509Certificate;

/** Decides whether a server's certificate chain is trusted. */
public interface ICertificationValidate {

    boolean validate(X509Certificate[] chain, String host);
}
