package hr.ixbedor.ebox.file;

/**
 * Dokument koji se salje u ebox sustav.
 *
 * @see GenericInvoiceAttachment
 */
public interface Attachment {
}
