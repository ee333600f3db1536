/*
 * Uploads documents for one user through EboxApiClient to the local document service. The signing
 * token is loaded once for all tests. The service remembers each accepted supplier invoice id for
 * as long as the JVM runs, so each test uses its own id (T-1 to T-5) and a rerun within the same
 * JVM does not collide. ServiceClientTest reuses the attachment builder.
 */
package hr.ixbedor.ebox.api.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hr.ixbedor.ebox.file.Attachment;
import hr.ixbedor.ebox.file.GenericInvoiceAttachment;
import hr.ixbedor.ebox.file.XmlStandard;
import hr.ixbedor.ebox.standin.EboxStandIn;
import hr.ixbedor.ebox.token.SecurityToken;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class EboxApiClientTest {

    /**
     * The same user that the login for "ana" returns first in LoginServiceClientTest.
     */
    private static final UserData ANA = new UserData("Ana Obrt (12345678903)", "100001");

    private static SecurityToken token;

    @BeforeAll
    static void startStandIn() throws Exception {
        EboxStandIn.start();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream is = Files.newInputStream(Path.of("stubs", "token.p12"))) {
            keyStore.load(is, "standin".toCharArray());
        }
        // The key password is the same as the store password.
        token = new SecurityToken(keyStore, "ebox-token", "standin");
    }

    /** A UBL document with the given root, e.g. "Invoice", as a caller builds it. */
    static GenericInvoiceAttachment attachment(String root, String supplierInvoiceId, String buyerId,
            String additionalBuyerId) throws Exception {
        // Example: root "Invoice" gives <Invoice
        // xmlns="urn:oasis:names:specification:ubl:schema:xsd:Invoice-2"/>. The element is empty,
        // so the supplier invoice id comes only from the argument. The default factory parses
        // without namespace awareness.
        String xml = "<" + root + " xmlns=\"urn:oasis:names:specification:ubl:schema:xsd:" + root + "-2\"/>";
        return new GenericInvoiceAttachment(XmlStandard.UBL, supplierInvoiceId, buyerId, additionalBuyerId,
                DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    void uploadsInvoiceAndCreditNote() throws Exception {
        // Each upload uses its own id, so neither counts as a duplicate. Passing means both were
        // accepted, since a rejection throws.
        EboxApiClient.uploadAttachment(ANA, attachment("Invoice", "T-1", "22222222228", null), token);
        EboxApiClient.uploadAttachment(ANA, attachment("CreditNote", "T-2", "22222222228", null), token);
    }

    @Test
    void sameInvoiceTwiceIsRejectedWithTheServersCodeAndText() throws Exception {
        EboxApiClient.uploadAttachment(ANA, attachment("Invoice", "T-3", null, null), token);

        // The message carries the status, the server's code in parentheses and its text in
        // brackets; 104 is the code for an id already sent.
        DocumentRejectedException e = assertThrows(DocumentRejectedException.class,
                () -> EboxApiClient.uploadAttachment(ANA, attachment("Invoice", "T-3", null, null), token));
        assertEquals("REJECTED(104) [Invoice T-3 already sent]", e.getMessage());
    }

    @Test
    void unsupportedDocumentOrAttachmentIsGenericException() throws Exception {
        // An "Order" root is neither Invoice nor CreditNote, and an anonymous Attachment is not a
        // GenericInvoiceAttachment. Both are wrapped with an UnsupportedOperationException as the
        // cause.
        EboxApiGenericException order = assertThrows(EboxApiGenericException.class,
                () -> EboxApiClient.uploadAttachment(ANA, attachment("Order", "T-4", null, null), token));
        assertTrue(order.getCause() instanceof UnsupportedOperationException);

        EboxApiGenericException other = assertThrows(EboxApiGenericException.class,
                () -> EboxApiClient.uploadAttachment(ANA, new Attachment() { }, token));
        assertTrue(other.getCause() instanceof UnsupportedOperationException);
    }

    @Test
    void registeredProviderAnswersUntilNullBringsTheDefaultBack() throws Exception {
        List<Attachment> uploaded = new ArrayList<>();
        Attachment attachment = attachment("Invoice", "T-5", null, null);
        // This provider only records the attachment, so nothing reaches the service. Resetting it
        // to null in finally brings the default back for the other tests.
        EboxApiRegistry.registerEboxApiProvider((userData, a, t) -> uploaded.add(a));
        try {
            EboxApiClient.uploadAttachment(ANA, attachment, token);
        } finally {
            EboxApiRegistry.registerEboxApiProvider(null);
        }
        assertEquals(List.of(attachment), uploaded);

        NullPointerException e = assertThrows(NullPointerException.class,
                () -> EboxApiClient.uploadAttachment(null, attachment, token));
        // The message names the argument, as the library's requireNonNull checks do.
        assertEquals("userData = null", e.getMessage());
    }
}
