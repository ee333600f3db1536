/*
 * Makes several X509KeyManagers act as one. Every method goes through first, so list order sets
 * priority: the earliest manager with a non-null answer wins and the rest are not asked. With an
 * empty list, every method answers null.
 */
package hr.ixbedor.ebox.api.service;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import javax.net.ssl.X509KeyManager;

/**
 * Asks its key managers in order and answers with the first one that has an alias, a key or a
 * chain; null when none has.
 */
final class CompositeKeyManager implements X509KeyManager {

    private final List<X509KeyManager> keyManagers;

    CompositeKeyManager(List<X509KeyManager> keyManagers) {
        assert keyManagers != null;
        // List.copyOf gives an unmodifiable copy, so later changes to the caller's list have no
        // effect. It throws NullPointerException on a null element.
        this.keyManagers = List.copyOf(keyManagers);
    }

    @Override
    public String[] getClientAliases(String keyType, Principal[] issuers) {
        return first(km -> km.getClientAliases(keyType, issuers));
    }

    @Override
    public String chooseClientAlias(String[] keyType, Principal[] issuers, Socket socket) {
        return first(km -> km.chooseClientAlias(keyType, issuers, socket));
    }

    @Override
    public String[] getServerAliases(String keyType, Principal[] issuers) {
        return first(km -> km.getServerAliases(keyType, issuers));
    }

    @Override
    public String chooseServerAlias(String keyType, Principal[] issuers, Socket socket) {
        return first(km -> km.chooseServerAlias(keyType, issuers, socket));
    }

    @Override
    public X509Certificate[] getCertificateChain(String alias) {
        return first(km -> km.getCertificateChain(alias));
    }

    @Override
    public PrivateKey getPrivateKey(String alias) {
        return first(km -> km.getPrivateKey(alias));
    }

    private <T> T first(Function<X509KeyManager, T> answer) {
        // The stream is lazy and stops at the first non-null answer. Example: if the first manager
        // gives null for alias "a" and the second gives a key, the second's key is returned. Each
        // call searches afresh, so a key for an alias chosen by the second manager is still looked
        // up in the first manager before the second.
        return keyManagers.stream().map(answer).filter(Objects::nonNull).findFirst().orElse(null);
    }
}
