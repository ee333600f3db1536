package hr.ixbedor.ebox.api.service;

/**
 * Abstraktna iznimka koja sluzi kao zestoka iznimka za sve ebox API pozive.
 */
public abstract class EboxApiException extends Exception {

	/**
	 * Package-private, so subtypes can only be declared in this package.
	 */
	EboxApiException(Throwable cause) {
		super(cause);
	}
}
