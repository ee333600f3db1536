/*
 * Holds one UBL invoice or credit note together with the ids used to send it. All fields are final
 * and set once. The DOM Document is kept as the same reference, so changes made to it after
 * construction are part of what is later read from it.
 */
package hr.ixbedor.ebox.file;

import java.util.Objects;

import org.w3c.dom.Document;

/**
 * Racun ili odobrenje kao XML dokument, s identifikatorima potrebnim za slanje. Buyer ids may be
 * null; either may hold a "buyerId::additionalBuyerId" pair.
 */
public final class GenericInvoiceAttachment implements Attachment {

	private final XmlStandard xmlStandard;
	private final String supplierInvoiceId;
	private final String buyerId;
	private final String additionalBuyerId;
	private final Document document;

	public GenericInvoiceAttachment(XmlStandard xmlStandard, String supplierInvoiceId, String buyerId,
			String additionalBuyerId, Document document) {
		// Only the standard, the supplier invoice id and the document are required; either buyer
		// id may be null. A "::" pair is not split here.
		Objects.requireNonNull(xmlStandard, "xmlStandard = null");
		Objects.requireNonNull(supplierInvoiceId, "supplierInvoiceId = null");
		Objects.requireNonNull(document, "document = null");
		this.xmlStandard = xmlStandard;
		this.supplierInvoiceId = supplierInvoiceId;
		this.buyerId = buyerId;
		this.additionalBuyerId = additionalBuyerId;
		this.document = document;
	}

	public XmlStandard xmlStandard() {
		return xmlStandard;
	}

	public String supplierInvoiceId() {
		return supplierInvoiceId;
	}

	public String buyerId() {
		return buyerId;
	}

	public String additionalBuyerId() {
		return additionalBuyerId;
	}

	public Document document() {
		return document;
	}
}
