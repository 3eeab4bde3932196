package anetwork.channel.ssl;

import org.android.spdy.SslCertcb;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/** Checks a DER certificate with the app's validator; without one, any well-formed certificate passes. */
public class SslCertcbImpl implements SslCertcb {

    private final SslConfig config;
    private final ICertificationValidate validate;

    public SslCertcbImpl(SslConfig config, ICertificationValidate validate) {
        this.config = config;
        this.validate = validate;
    }

    @Override
    public boolean checkCert(byte[] cert) {
        try {
            X509Certificate c = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(cert));
            return validate == null || validate.validate(new X509Certificate[] {c}, null);
        } catch (Exception e) {
            return false;
        }
    }
}
