/*
 * Carries the three things needed to sign a request: a key store, the alias of the signing key and
 * that key's password. Each must be non-null. The KeyStore is held as given, so it must already be
 * loaded; KeyStore methods throw KeyStoreException otherwise.
 */
package hr.ixbedor.ebox.token;

import java.security.KeyStore;
import java.util.Objects;

/**
 * Sigurnosni token korisnika: spremiste kljuceva, alias kljuca za potpisivanje i lozinka kljuca.
 */
public final class SecurityToken {

	private final KeyStore keyStore;
	private final String alias;
	private final String keyPassword;

	public SecurityToken(KeyStore keyStore, String alias, String keyPassword) {
		Objects.requireNonNull(keyStore, "keyStore = null");
		Objects.requireNonNull(alias, "alias = null");
		Objects.requireNonNull(keyPassword, "keyPassword = null");
		this.keyStore = keyStore;
		this.alias = alias;
		this.keyPassword = keyPassword;
	}

	public KeyStore keyStore() {
		return keyStore;
	}

	public String alias() {
		return alias;
	}

	public String keyPassword() {
		return keyPassword;
	}
}
