/*
 * Carries the status code, status name and optional text from a rejected acknowledgement. With
 * code 3, name X and no text, getMessage gives "X(3) [N/A]", while the wrapped cause holds only
 * "X(3)".
 */
package hr.ixbedor.ebox.api.service;

/**
 * Razred predstavlja iznimku koja nastaje ukoliko je je dokument odbio ebox servis.
 */
public final class DocumentRejectedException extends EboxApiException {

	private final int statusCode;
	private final String statusMessage;
	private final String statusText;

	DocumentRejectedException(int statusCode, String statusMessage, String statusText) {
		super(new IllegalStateException(String.format("%s(%d)", statusMessage, statusCode)));
		this.statusCode = statusCode;
		this.statusMessage = statusMessage;
		this.statusText = statusText;
	}

	@Override
	public String getMessage() {
		return String.format(
				"%s(%d) [%s]",
				statusMessage,
				statusCode,
				statusText != null ? statusText : "N/A"
		);
	}
}
