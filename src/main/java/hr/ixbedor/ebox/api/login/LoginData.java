package hr.ixbedor.ebox.api.login;

import java.util.Objects;

/**
 * Podaci za prijavu korisnika na ebox servis: korisnicko ime i lozinka.
 *
 * @see LoginServiceClient
 */
public final class LoginData {

	private final String username;
	private final String password;

	public LoginData(String username, String password) {
		Objects.requireNonNull(username, "username = null");
		Objects.requireNonNull(password, "password = null");
		this.username = username;
		this.password = password;
	}

	public String username() {
		return username;
	}

	public String password() {
		return password;
	}
}
