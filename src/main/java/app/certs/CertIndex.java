package app.certs;

import java.security.cert.X509Certificate;

/**
 * Looks up the trusted CA certificate that issued a certificate.
 */
public interface CertIndex {
    X509Certificate findIssuerCertificate(X509Certificate cert);
}
