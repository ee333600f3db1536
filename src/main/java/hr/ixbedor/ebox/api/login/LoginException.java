package hr.ixbedor.ebox.api.login;

/**
 * Razred predstavlja iznimku za zahtjeve za prijavu.
 *
 * @see hr.ixbedor.ebox.api.login.LoginServiceProvider
 * @see hr.ixbedor.ebox.api.login.LoginServiceClient
 */
public final class LoginException extends Exception {

	/**
	 * The message is taken from the cause and may be null. The cause must not be null.
	 */
	public LoginException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
