/*
 * Builds a TLSv1.2 SSLContext that combines key and trust material from the token's key store and
 * from the built-in certificate store. Each store is wrapped in a KeyStoreManagerResolver, and
 * their managers are pooled into one composite key manager and one composite trust manager. Token
 * managers are added before built-in ones in both lists.
 */
package hr.ixbedor.ebox.api.service;

import hr.ixbedor.ebox.api.cert.BuiltInCertificates;
import hr.ixbedor.ebox.token.SecurityToken;

import java.security.GeneralSecurityException;
import java.util.ArrayList;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

final class SslContextBuilder {

    private SslContextBuilder() {
    }

    static SSLContext buildSslContext(SecurityToken token) throws GeneralSecurityException {
        assert token != null;

        // The protocol is fixed to TLSv1.2 rather than chosen by negotiating the highest version
        // available.
        final var sc = SSLContext.getInstance("TLSv1.2");
        final var keyManagers = new ArrayList<X509KeyManager>();
        final var trustManagers = new ArrayList<X509TrustManager>();

        final var tokenResolver = KeyStoreManagerResolver.newKeyStoreManagerResolver(token.keyStore(),
                token.keyPassword());
        // No key password is passed for the built-in store, unlike the token store above.
        final var rootResolver = KeyStoreManagerResolver.newKeyStoreManagerResolver(
                BuiltInCertificates.activeBuiltInCertificates().keyStore());

        // Add key managers of both the token and the built-in certificates.
        keyManagers.addAll(tokenResolver.keyManagers());
        keyManagers.addAll(rootResolver.keyManagers());

        // Add trust managers of both the token and the built-in certificates.
        trustManagers.addAll(tokenResolver.trustManagers());
        trustManagers.addAll(rootResolver.trustManagers());

        // Initialize context.
        sc.init(new KeyManager[]{new CompositeKeyManager(keyManagers)},
                new TrustManager[]{new CompositeTrustManager(trustManagers)}, null);

        return sc;
    }
}
