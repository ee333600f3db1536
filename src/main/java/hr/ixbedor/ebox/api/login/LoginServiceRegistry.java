package hr.ixbedor.ebox.api.login;

/**
 * Sluzi za registriranje {@link LoginServiceProvider} pruzatelja usluge prijave
 * na aplikacijskom korisnickom sucelju ebox servisa.
 *
 * Ukoliko nije eksplicitno registriran pruzatelj usluge prijave, tada
 * se koristi podrazumijevana implemetacija {@link EboxLoginServiceProvider}
 *
 * @see LoginServiceProvider
 * @see EboxLoginServiceProvider
 */
public final class LoginServiceRegistry {

	/**
	 * Null means no provider is set. The default is then created on the next lookup.
	 */
	private static LoginServiceProvider provider;

	private LoginServiceRegistry() {
	}

	/**
	 * Registrira novog pruzatelja usluge prijave.
	 *
	 * @param loginServiceProvider pruzatelj
	 */
	public static void registerLoginServiceProvider(LoginServiceProvider loginServiceProvider) {
		// Passing null makes the next lookup fall back to EboxLoginServiceProvider.
		provider = loginServiceProvider;
	}

	/**
	 * Vraca trenutno aktivnog pruzatelja usluge prijave. Ako nema eksplicitno registriranih pruzatelja
	 * usluge prijave vraca pruzatelja podrazumijevanog ebox servisa.
	 *
	 * @return trenutno aktivnog pruzatelja usluge prijave
	 */
	static LoginServiceProvider loginServiceProvider() {
		// The default is created once and kept in the field until another provider is registered.
		if (provider == null)
			provider = new EboxLoginServiceProvider();
		return provider;
	}
}
