package hr.ixbedor.ebox.api.service;

/**
 * Sluzi za registriranje pruzatelja usluge za definiciju API pruzatelja usluge.
 *
 * Ukoliko nije eksplicitno registriran pruzatelj tada aktivni ostaje
 * {@link DefaultEboxApiProvider}.
 */
public final class EboxApiRegistry {

	private static EboxApiProvider provider;

	private EboxApiRegistry() {

	}

	/**
	 * Registrira novi API pruzatelja usluge. Nije obavezno.
	 *
	 * @param eboxApiProvider pruzatelj
	 */
	public static void registerEboxApiProvider(EboxApiProvider eboxApiProvider) {
		// Null is allowed. The next lookup then falls back to DefaultEboxApiProvider.
		provider = eboxApiProvider;
	}

	/**
	 * Vraca API pruzatelja usluge. Ukoliko nije registriran vraca aktivni pruzatelj
	 * je {@link DefaultEboxApiProvider}.
	 *
	 * @return pruzatelj usluge
	 */
	static EboxApiProvider eboxApiProvider() {
		// Created once and reused, so its per-token client cache survives between uploads until
		// another provider is registered.
		if (provider == null)
			provider = new DefaultEboxApiProvider();
		return provider;
	}
}
