package hr.ixbedor.ebox.api.service;

import hr.ixbedor.ebox.file.Attachment;
import hr.ixbedor.ebox.token.SecurityToken;

/**
 * Predstavlja apstrakciju nad svim API pozivima na razini klijenta.
 *
 * @see EboxApiRegistry
 * @see EboxApiProvider
 */
public final class EboxApiClient {

    private EboxApiClient() {
    }

    /**
     * Sluzi za slanje jednog dokumenta u ebox sustav.
     *
     * @param userData   korisnikovi podatci
     * @param attachment dokument
     * @param token      security token
     * @throws EboxApiException kad slanje dokumenta ne uspije
     */
    public static void uploadAttachment(UserData userData, Attachment attachment, SecurityToken token) throws EboxApiException {
        // The provider is resolved per call. Null checks on the arguments are left to the
        // provider; the default one throws NullPointerException.
        EboxApiRegistry.eboxApiProvider().uploadAttachment(userData, attachment, token);
    }
}
