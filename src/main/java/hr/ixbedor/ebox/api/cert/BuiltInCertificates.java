/*
 * Holds one shared instance that lazily loads a JKS key store through the context class loader, at
 * the resource path given by EboxApiSetup.builtInCertificateStore. It serves either the store
 * itself or its X509 certificates, and the store loaded on the first call is reused afterwards.
 */
package hr.ixbedor.ebox.api.cert;

import hr.ixbedor.ebox.api.EboxApiSetup;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Objects;

public final class BuiltInCertificates {

	private static final BuiltInCertificates BUILT_IN_CERTIFICATES = new BuiltInCertificates();

	private KeyStore keyStore;

	private BuiltInCertificates() {

	}

	public static BuiltInCertificates activeBuiltInCertificates() {
		return BUILT_IN_CERTIFICATES;
	}

	public KeyStore keyStore() throws GeneralSecurityException {
		return requireKeyStore();
	}

	/**
	 * Walks every alias and keeps only entries whose certificate is an X509Certificate, so aliases
	 * with no certificate (null) are skipped by the instanceof test. An empty store yields an
	 * empty list.
	 */
	public List<X509Certificate> certificates() throws GeneralSecurityException {
		List<X509Certificate> list = new ArrayList<>();
		Enumeration<String> aliasIter = requireKeyStore().aliases();
		while (aliasIter.hasMoreElements()) {
			Certificate certificate = requireKeyStore().getCertificate(aliasIter.nextElement());
			if (certificate instanceof X509Certificate)
				list.add((X509Certificate) certificate);
		}
		return list;
	}

	/**
	 * A failed load leaves the field null, so the next call tries to load again.
	 */
	private KeyStore requireKeyStore() throws GeneralSecurityException {
		if (keyStore == null)
			keyStore = loadRootKeyStore();
		return keyStore;
	}

	private static KeyStore loadRootKeyStore() throws GeneralSecurityException {
		try (InputStream is = Objects.requireNonNull(Thread.currentThread()
				.getContextClassLoader()
				.getResourceAsStream(EboxApiSetup.activeEboxApiSetup().builtInCertificateStore()))) {
			KeyStore keyStore = KeyStore.getInstance("jks");
			keyStore.load(is, "finacert".toCharArray());
			return keyStore;
		} catch (IOException e) {
			throw new GeneralSecurityException(e);
		}
	}
}
