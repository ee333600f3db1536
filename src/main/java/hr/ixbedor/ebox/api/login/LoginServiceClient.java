package hr.ixbedor.ebox.api.login;

import hr.ixbedor.ebox.api.service.UserData;

import java.util.List;
import java.util.Objects;

/**
 * Razred koji sluzi za prijavu korisnika na ebox servis.
 *
 * @see LoginServiceRegistry
 */
public final class LoginServiceClient {

    private LoginServiceClient() {
    }

    /**
     * Sluzi za prijavu pomocu podataka za prijavu. Ukoliko je podatke za prijavu ispravno
     * poslužitelj kao odgovor vraca podatke korisnika.
     *
     * @param loginData podaci za prijavu
     * @return lista podataka korisnika
     * @throws NullPointerException kada je <code>loginData</code> <code>null</code>
     * @throws LoginException       kada nastupi neklasificirana greska
     */
    public static List<UserData> performLogin(LoginData loginData) throws LoginException {
        // Checked here as well, so a registered provider never receives null.
        Objects.requireNonNull(loginData, "loginData = null");
        // The provider is looked up on every call, so a later registration applies to the next
        // login.
        return LoginServiceRegistry.loginServiceProvider().performLogin(loginData);
    }
}
