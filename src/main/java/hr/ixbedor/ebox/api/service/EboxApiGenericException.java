package hr.ixbedor.ebox.api.service;

/**
 * Predstavlja klasu za neklasificirane ebox API iznimke.
 */
public final class EboxApiGenericException extends EboxApiException {

	/**
	 * Used for every failure that is not a DocumentRejectedException.
	 */
	EboxApiGenericException(Throwable cause) {
		super(cause);
	}
}
