/*
 * Makes several X509TrustManagers act as one. A chain is accepted as soon as one manager accepts
 * it, and the later managers are not asked. If all reject it, the first rejection is thrown with
 * the later ones attached as suppressed. The accepted issuers of all managers are joined in list
 * order.
 */
package hr.ixbedor.ebox.api.service;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.X509TrustManager;

/**
 * Trusts a chain that any of its trust managers trusts. When none does, the first manager's
 * failure is thrown, with the others' added as suppressed.
 */
final class CompositeTrustManager implements X509TrustManager {

    /**
     * A functional type is needed because the standard ones cannot throw the checked
     * CertificateException.
     */
    @FunctionalInterface
    private interface Check {
        void check(X509TrustManager trustManager) throws CertificateException;
    }

    private final List<X509TrustManager> trustManagers;

    CompositeTrustManager(List<X509TrustManager> trustManagers) {
        assert trustManagers != null;
        this.trustManagers = List.copyOf(trustManagers);
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        checkAny(tm -> tm.checkClientTrusted(chain, authType));
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        checkAny(tm -> tm.checkServerTrusted(chain, authType));
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // Issuers are concatenated in list order, and a certificate trusted by two managers
        // appears twice.
        return trustManagers.stream().flatMap(tm -> List.of(tm.getAcceptedIssuers()).stream())
                .toArray(X509Certificate[]::new);
    }

    private void checkAny(Check check) throws CertificateException {
        CertificateException failure = null;
        for (X509TrustManager trustManager : trustManagers) {
            try {
                check.check(trustManager);
                // The first manager that accepts ends the check; failures already collected are
                // dropped.
                return;
            } catch (CertificateException e) {
                if (failure == null)
                    failure = e;
                else
                    failure.addSuppressed(e);
            }
        }
        // Example: if three managers all reject, the first's exception is thrown with the second's
        // and third's suppressed. An empty list gives the "no trust manager" exception.
        throw failure != null ? failure : new CertificateException("no trust manager");
    }
}
