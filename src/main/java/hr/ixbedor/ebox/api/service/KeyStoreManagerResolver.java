/*
 * Wraps one KeyStore and an optional key password and turns them into X509 key managers and trust
 * managers using the platform's default algorithms. The two factory methods differ only in whether
 * a password is supplied; the one-argument form leaves it null.
 */
package hr.ixbedor.ebox.api.service;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509KeyManager;
import javax.net.ssl.X509TrustManager;

final class KeyStoreManagerResolver {

	private final KeyStore keyStore;
	private final String keyPassword;

	private KeyStoreManagerResolver(KeyStore keyStore, String keyPassword) {
		assert keyStore != null;
		this.keyStore = keyStore;
		this.keyPassword = keyPassword;
	}

	static KeyStoreManagerResolver newKeyStoreManagerResolver(KeyStore keyStore) {
		assert keyStore != null;
		return new KeyStoreManagerResolver(keyStore, null);
	}

	static KeyStoreManagerResolver newKeyStoreManagerResolver(KeyStore keyStore, String keyPassword) {
		assert keyStore != null;
		assert keyPassword != null;
		return new KeyStoreManagerResolver(keyStore, keyPassword);
	}

	/**
	 * Builds a fresh factory on each call and passes a null password to init unchanged. Managers
	 * that are not X509KeyManager are dropped, so the returned list can be empty.
	 */
	List<X509KeyManager> keyManagers() throws GeneralSecurityException {
		// Inicijalniziramo KeyManagerFactory. Koristim podrazumijevan tip.
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		// Nornmalno inicijalizacija na keystore i password na kljuc.
		factory.init(keyStore, keyPassword != null ? keyPassword.toCharArray() : null);
		// Dohvati X509KeyManagers.
		return Arrays.stream(factory.getKeyManagers()).filter(X509KeyManager.class::isInstance)
				.map(X509KeyManager.class::cast).collect(Collectors.toList());
	}

	/**
	 * Uses the same store as the source of trusted certificates, and the key password plays no
	 * part. Managers that are not X509TrustManager are filtered out.
	 */
	List<X509TrustManager> trustManagers() throws GeneralSecurityException {
		// Inicijalniziramo TrustManager Factory. Koristim podrazumijevan tip.
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// Normalna inicijalizacija na keystore.
		factory.init(keyStore);
		// Dohvati X509TrustManager.
		return Arrays.stream(factory.getTrustManagers()).filter(X509TrustManager.class::isInstance)
				.map(X509TrustManager.class::cast).collect(Collectors.toList());
	}
}
