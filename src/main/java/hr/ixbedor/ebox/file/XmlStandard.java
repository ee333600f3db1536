package hr.ixbedor.ebox.file;

/**
 * XML standard of an attachment's document. Its name is sent as the XMLStandard of the envelope.
 */
public enum XmlStandard {
	UBL
}
