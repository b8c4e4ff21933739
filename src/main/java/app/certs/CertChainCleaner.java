/*
 * Declares one abstract operation that turns a certificate chain and a hostname into a cleaned
 * certificate list.
 */
package app.certs;

import java.security.cert.Certificate;
import java.util.List;

public abstract class CertChainCleaner {

    public abstract List<Certificate> cleanChain(List<? extends Certificate> chain, String hostname);
}
