/*
 * Checked wrapper carrying the cause of a failed update lookup.
 */
package hr.ixbedor.ebox.api.update;

public final class UpdateServiceException extends Exception {
    UpdateServiceException(Throwable cause) {
        super(cause);
    }
}
