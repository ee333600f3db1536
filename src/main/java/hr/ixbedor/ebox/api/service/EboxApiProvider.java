package hr.ixbedor.ebox.api.service;

import hr.ixbedor.ebox.file.Attachment;
import hr.ixbedor.ebox.token.SecurityToken;

/**
 * @see EboxApiRegistry
 */
public interface EboxApiProvider {

    /**
     * Sluzi za slanje jednog dokumenta u ebox sustav.
     *
     * @param userData   korisnikovi podatci
     * @param attachment dokument
     * @param token      security token
     * @throws EboxApiException kad slanje dokumenta ne uspije
     */
    void uploadAttachment(UserData userData, Attachment attachment, SecurityToken token) throws EboxApiException;
}
