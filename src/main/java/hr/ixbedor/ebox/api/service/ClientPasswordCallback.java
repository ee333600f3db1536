package hr.ixbedor.ebox.api.service;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;

import org.apache.wss4j.common.ext.WSPasswordCallback;

/**
 * Razred predstavlja povratni poziv za pruzanje lozinke kljuca klijenta
 * prema identifikatoru.
 */
final class ClientPasswordCallback implements CallbackHandler {

	private final String identifier;
	private final String password;

	/**
	 * Sluzi za stvaranje novog povratnog poziva. Identifikator je obavezan.
	 *
	 * @param identifier identifikator
	 * @param password   lozinka ili <code>null</code>
	 */
	ClientPasswordCallback(String identifier, String password) {
		// Only enforced when assertions are enabled.
		assert identifier != null;
		this.identifier = identifier;
		this.password = password;
	}

	/**
	 * Vodi brigu o zatrazenim lozinkama za povratne pozive.
	 *
	 * @param callbacks polje povratnih poziva
	 */
	@Override
	public void handle(Callback[] callbacks) {
		// Every callback is cast to WSPasswordCallback, so any other callback type throws
		// ClassCastException.
		for (Callback callback : callbacks) {
			WSPasswordCallback pc = (WSPasswordCallback) callback;

			// Provjera je li identifikator isti.
			if (identifier.equals(pc.getIdentifier())) {
				// Lozinka se pruza samo za dekriptiranje i potpisivanje.
				if (pc.getUsage() == WSPasswordCallback.DECRYPT || pc.getUsage() == WSPasswordCallback.SIGNATURE) {
					// Other identifiers, other usages and a null password all leave the callback
					// without a password.
					if (password != null) {
						// Postavi lozinku za potprogram.
						pc.setPassword(password);
					}
				}
			}
		}
	}
}
