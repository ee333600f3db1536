package hr.ixbedor.ebox.api.login;

import hr.ixbedor.ebox.api.service.UserData;

import java.util.List;

/**
 * Razred koji sluzi za prijavu korisnika na ebox servis.
 *
 * @see LoginServiceRegistry
 */
@FunctionalInterface
public interface LoginServiceProvider {

	/**
	 * Sluzi za prijavu pomocu podataka za prijavu. Ukoliko je podatke za prijavu ispravno
	 * poslužitelj kao odgovor vraca podatke korisnika.
	 *
	 * @param loginData podaci za prijavu
	 * @return lista podataka korisnika
	 * @throws NullPointerException kada je <code>loginData</code> <code>null</code>
	 * @throws LoginException       kada nastupi neklasificirana greska
	 */
	List<UserData> performLogin(LoginData loginData) throws LoginException;
}
