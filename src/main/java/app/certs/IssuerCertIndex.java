/*
 * Looks up which CA certificate signed a given certificate. The constructor groups the supplied CA
 * certificates into sets keyed by subject principal. findIssuerCertificate takes the certificate's
 * issuer principal, fetches the set with that subject, and returns the first member whose public
 * key verifies the signature. The linked map and sets keep insertion order, so when several CAs
 * share a subject, earlier constructor arguments are tried first. Equality and hashing depend only
 * on the grouped map.
 */
package app.certs;

import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

import kotlin.jvm.internal.Intrinsics;

public final class IssuerCertIndex implements CertIndex {
    // CA certificates grouped by their subject name
    public final Map<X500Principal, Set<X509Certificate>> certsByIssuer;

    /**
     * Certificates that are equal collapse into one set entry. An empty argument list gives an
     * empty map, so every lookup returns null.
     */
    public IssuerCertIndex(X509Certificate... caCerts) {
        Intrinsics.checkNotNullParameter(caCerts, "caCerts");
        Map result = new LinkedHashMap();
        for (X509Certificate cert : caCerts) {
            X500Principal subjectX500Principal = cert.getSubjectX500Principal();
            Intrinsics.checkNotNullExpressionValue(subjectX500Principal, "caCert.subjectX500Principal");
            // Get-or-create: the first certificate with a given subject creates the set, and later
            // ones are added to it.
            Object obj = result.get(subjectX500Principal);
            if (obj == null) {
                obj = new LinkedHashSet();
                result.put(subjectX500Principal, obj);
            }
            ((Set) obj).add(cert);
        }
        this.certsByIssuer = result;
    }

    @Override
    public X509Certificate findIssuerCertificate(X509Certificate cert) {
        Intrinsics.checkNotNullParameter(cert, "cert");
        X500Principal issuerX500Principal = cert.getIssuerX500Principal();
        Set<X509Certificate> issuers = this.certsByIssuer.get(issuerX500Principal);
        if (issuers == null) {
            // No CA has a subject equal to this certificate's issuer name.
            return null;
        }
        Object obj = null;
        // first CA whose public key verifies the certificate's signature
        for (Object element : issuers) {
            boolean it = false;
            // Any verification failure, such as a wrong key or an unsupported algorithm, moves on
            // to the next candidate instead of propagating.
            try {
                cert.verify(((X509Certificate) element).getPublicKey());
                it = true;
            } catch (Exception e) {
                it = false;
            }
            if (it) {
                obj = element;
                break;
            }
        }
        // Null when some subject matched but no candidate key verified the signature.
        return (X509Certificate) obj;
    }

    @Override
    public boolean equals(Object other) {
        return other == this || ((other instanceof IssuerCertIndex) && Intrinsics.areEqual(((IssuerCertIndex) other).certsByIssuer, this.certsByIssuer));
    }

    @Override
    public int hashCode() {
        return this.certsByIssuer.hashCode();
    }
}
