/*
 * Turns an Attachment into an outgoing invoice message, sends it through the service port and
 * checks the acknowledgement. Only GenericInvoiceAttachment is accepted. The header carries the
 * supplier id, a fixed message type and a fresh random message id. The envelope carries the XML
 * standard, the specification id, the invoice id, the split buyer ids and the document bytes,
 * placed in the invoice or credit note slot chosen by the root element name. Any status other than
 * ACCEPTED becomes DocumentRejectedException.
 */
package hr.ixbedor.ebox.api.service;

import hr.fina.ebox.ws.sendb2goutgoinginvoice.v0.SendB2GOutgoingInvoiceAckMsg;
import hr.fina.ebox.ws.sendb2goutgoinginvoice.v0.SendB2GOutgoingInvoiceMsg;
import hr.fina.ebox.ws.v0_1.B2CFinaDocumentPortType;
import hr.fina.eracun.boxwebservicecomponents.AckStatusType;
import hr.fina.eracun.boxwebservicecomponents.HeaderSupplierType;
import hr.fina.eracun.boxwebservicecomponents.MessageAckType;
import hr.ixbedor.ebox.file.Attachment;
import hr.ixbedor.ebox.file.GenericInvoiceAttachment;
import hr.ixbedor.ebox.xml.XmlSupport;

import java.io.IOException;
import java.math.BigInteger;
import java.util.UUID;

/**
 * Razred za omotavanje poziva za slanje dokumenata u ebox servis.
 */
final class ServiceClient {

	private static final int MESSAGE_TYPE = 45;
	private static final String SPECIFICATION_IDENTIFIER = "urn:cen.eu:en16931:2017";
	/**
	 * Lets one buyer id string hold both the buyer id and the additional buyer id, as in
	 * "111::222".
	 */
	private static final String IDENTITY_SEPARATOR = "::";

	private static final String INVOICE = "Invoice";
	private static final String CREDIT_NOTE = "CreditNote";

	private final B2CFinaDocumentPortType port;

	ServiceClient(B2CFinaDocumentPortType port) {
		assert port != null;
		this.port = port;
	}

	/**
	 * Salje dokument u ebox sustav.
	 *
	 * @param supplierId Id korisnika koji šalje poruku.
	 * @param attachment dokument
	 * @throws IOException               ako se ne uspije otvoriti <code>document</code> dokument
	 * @throws DocumentRejectedException ako je ebox sustav odbio takav dokument
	 */
	void uploadAttachment(String supplierId, Attachment attachment) throws IOException, DocumentRejectedException {
		assert supplierId != null;
		assert attachment != null;
		// Any other Attachment type is refused with UnsupportedOperationException before anything
		// is sent.
		if (attachment instanceof GenericInvoiceAttachment) {
			uploadGenericInvoiceAttachment(supplierId, (GenericInvoiceAttachment) attachment);
		} else {
			throw new UnsupportedOperationException("unsupported attachment type: " + attachment.getClass());
		}
	}

	private void uploadGenericInvoiceAttachment(String supplierId, GenericInvoiceAttachment attachment) throws IOException, DocumentRejectedException {
		assert attachment != null;
		SendB2GOutgoingInvoiceMsg msg = new SendB2GOutgoingInvoiceMsg();
		msg.setHeaderSupplier(createHeaderSupplier(supplierId));
		msg.setData(createData(attachment));
		SendB2GOutgoingInvoiceAckMsg ack = port.sendB2GOutgoingInvoice(msg);
		MessageAckType messageAck = ack.getMessageAck();
		// The status name, numeric code and text reported for a rejection all come from this same
		// acknowledgement.
		if (messageAck.getAckStatus() != AckStatusType.ACCEPTED)
			throw new DocumentRejectedException(
					messageAck.getAckStatusCode(),
					messageAck.getAckStatus().value(),
					messageAck.getAckStatusText()
			);
	}

	private SendB2GOutgoingInvoiceMsg.Data createData(GenericInvoiceAttachment attachment) throws IOException {
		assert attachment != null;
		SendB2GOutgoingInvoiceMsg.Data data = new SendB2GOutgoingInvoiceMsg.Data();
		data.setB2GOutgoingInvoiceEnvelope(createInvoiceEnvelope(attachment));
		return data;
	}

	private HeaderSupplierType createHeaderSupplier(String supplierId) {
		HeaderSupplierType headerSupplier = new HeaderSupplierType();
		headerSupplier.setMessageType(BigInteger.valueOf(MESSAGE_TYPE));
		// The supplier id must be a decimal number that fits in a long, or parseLong throws
		// NumberFormatException and nothing is sent. A new UUID on each call gives every message
		// its own id.
		headerSupplier.setSupplierID(BigInteger.valueOf(Long.parseLong(supplierId)));
		headerSupplier.setMessageID(UUID.randomUUID().toString());
		return headerSupplier;
	}

	private SendB2GOutgoingInvoiceMsg.Data.B2GOutgoingInvoiceEnvelope createInvoiceEnvelope(GenericInvoiceAttachment attachment) throws IOException {
		SendB2GOutgoingInvoiceMsg.Data.B2GOutgoingInvoiceEnvelope invoiceEnvelope = new SendB2GOutgoingInvoiceMsg.Data.B2GOutgoingInvoiceEnvelope();
		invoiceEnvelope.setXMLStandard(attachment.xmlStandard().toString());
		invoiceEnvelope.setSpecificationIdentifier(SPECIFICATION_IDENTIFIER);
		invoiceEnvelope.setSupplierInvoiceID(attachment.supplierInvoiceId());
		addBuyerIdAndAdditionalBuyerId(invoiceEnvelope, attachment);
		// The root element name picks the slot: Invoice goes to the invoice envelope, CreditNote
		// to the credit note envelope, and any other name is refused.
		if (isInvoice(attachment))
			invoiceEnvelope.setInvoiceEnvelope(XmlSupport.transformDocumentToBytes(attachment
					.document()));
		else if (isCreditNote(attachment))
			invoiceEnvelope.setCreditNoteEnvelope(XmlSupport.transformDocumentToBytes(attachment
					.document()));
		else
			throw new UnsupportedOperationException(
					"Unsupported attachment document type: "
							+ attachment.document().getDocumentElement().getNodeName());
		return invoiceEnvelope;
	}

	/**
	 * For example, buyerId "111::222" gives buyer 111 and additional 222, and an additionalBuyerId
	 * without the separator, such as "333", then replaces the additional value. A string that
	 * splits into anything other than two parts, such as "111" or "1::2::3", is used whole. When
	 * both strings carry the separator, buyerId supplies the first part and additionalBuyerId
	 * supplies the second.
	 */
	private void addBuyerIdAndAdditionalBuyerId(
			SendB2GOutgoingInvoiceMsg.Data.B2GOutgoingInvoiceEnvelope invoiceEnvelope,
			GenericInvoiceAttachment attachment) {
		String buyerId = null;
		String additionalBuyerId = null;

		if (attachment.buyerId() != null) {
			if (attachment.buyerId().split(IDENTITY_SEPARATOR).length != 2) {
				buyerId = attachment.buyerId();
			} else {
				buyerId = attachment.buyerId().split(IDENTITY_SEPARATOR)[0];
				additionalBuyerId = attachment.buyerId().split(IDENTITY_SEPARATOR)[1];
			}
		}

		if (attachment.additionalBuyerId() != null) {
			if (attachment.additionalBuyerId().split(IDENTITY_SEPARATOR).length != 2) {
				additionalBuyerId = attachment.additionalBuyerId();
			} else if (buyerId == null) {
				buyerId = attachment.additionalBuyerId().split(IDENTITY_SEPARATOR)[0];
				additionalBuyerId = attachment.additionalBuyerId().split(IDENTITY_SEPARATOR)[1];
			} else {
				additionalBuyerId = attachment.additionalBuyerId().split(IDENTITY_SEPARATOR)[1];
			}
		}

		invoiceEnvelope.setBuyerID(buyerId);
		invoiceEnvelope.setAdditionalBuyerID(additionalBuyerId);
	}

	private boolean isInvoice(GenericInvoiceAttachment attachment) {
		return checkAttachmentType(attachment, INVOICE);
	}

	private boolean isCreditNote(GenericInvoiceAttachment attachment) {
		return checkAttachmentType(attachment, CREDIT_NOTE);
	}

	/**
	 * Returns false rather than throwing when the document or its root element is missing. The
	 * name comparison is exact and case-sensitive.
	 */
	private boolean checkAttachmentType(GenericInvoiceAttachment attachment, String documentType) {
		return !(documentType == null ||
				attachment == null ||
				attachment.document() == null ||
				attachment.document().getDocumentElement() == null) &&
				documentType.equals(attachment.document().getDocumentElement().getNodeName());
	}
}
