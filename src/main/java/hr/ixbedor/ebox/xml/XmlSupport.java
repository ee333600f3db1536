package hr.ixbedor.ebox.xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Objects;

import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Pomocne metode za rad s XML dokumentima.
 */
public final class XmlSupport {

	private XmlSupport() {
	}

	/**
	 * Serialises the document to UTF-8 bytes. A failed transformation is an IOException.
	 */
	public static byte[] transformDocumentToBytes(Document document) throws IOException {
		Objects.requireNonNull(document, "document = null");
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(os));
			return os.toByteArray();
		} catch (TransformerException e) {
			throw new IOException(e);
		}
	}
}
