/*
 * Runs three steps in order: login, update check and upload. A failed login ends the run. A failed
 * update check is only printed, and the upload still goes ahead. The document is parsed with
 * namespaces, and its first UBL basic-component ID becomes the supplier invoice id of a
 * GenericInvoiceAttachment. That attachment is uploaded for the first user the login returned,
 * signed with the key from the PKCS12 store at stubs/token.p12.
 */
package hr.ixbedor.ebox.example;

import hr.ixbedor.ebox.api.login.LoginData;
import hr.ixbedor.ebox.api.login.LoginException;
import hr.ixbedor.ebox.api.login.LoginServiceClient;
import hr.ixbedor.ebox.api.service.DocumentRejectedException;
import hr.ixbedor.ebox.api.service.EboxApiClient;
import hr.ixbedor.ebox.api.service.EboxApiException;
import hr.ixbedor.ebox.api.service.UserData;
import hr.ixbedor.ebox.api.update.UpdateServiceClient;
import hr.ixbedor.ebox.api.update.UpdateServiceException;
import hr.ixbedor.ebox.file.GenericInvoiceAttachment;
import hr.ixbedor.ebox.file.XmlStandard;
import hr.ixbedor.ebox.token.SecurityToken;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Does what a caller of the library does, against the running stand-in: logs in, asks for the
 * latest client version and sends a UBL invoice or credit note for the first user, signed with
 * the stand-in's token. Arguments: username, password, the document's file.
 */
public final class EboxExample {

    /**
     * The first element named ID in this namespace, in document order, gives the supplier invoice
     * id, whether the root is an Invoice or a CreditNote.
     */
    private static final String CBC = "urn:oasis:names:specification:ubl:schema:xsd:CommonBasicComponents-2";

    private EboxExample() {
    }

    public static void main(String[] args) throws Exception {
        // Any other argument count only prints the usage line and returns.
        if (args.length != 3) {
            System.out.println("usage: EboxExample username password document.xml");
            return;
        }
        final List<UserData> users;
        try {
            users = LoginServiceClient.performLogin(new LoginData(args[0], args[1]));
        } catch (LoginException e) {
            System.out.println("Login failed: " + e.getMessage());
            return;
        }
        for (UserData user : users)
            System.out.println("User: " + user.username() + ", identity " + user.identity());

        try {
            // An update-check failure only prints its message and the run goes on to the upload.
            System.out.println("Latest version: " + UpdateServiceClient.fetchLatestVersionInfo());
        } catch (UpdateServiceException e) {
            System.out.println("Update check failed: " + e.getMessage());
        }

        final var factory = DocumentBuilderFactory.newInstance();
        // Without namespace awareness, getElementsByTagNameNS below would match no element and
        // item(0) would give null.
        factory.setNamespaceAware(true);
        final var document = factory.newDocumentBuilder().parse(Path.of(args[2]).toFile());
        final var invoiceId = document.getElementsByTagNameNS(CBC, "ID").item(0).getTextContent();
        final var tokenStore = KeyStore.getInstance("PKCS12");
        // The path is relative to the working directory, so the example must be started from the
        // project root.
        try (InputStream is = Files.newInputStream(Path.of("stubs", "token.p12"))) {
            tokenStore.load(is, "standin".toCharArray());
        }
        try {
            // Both buyer ids are null, so the envelope carries only what the document itself
            // holds.
            EboxApiClient.uploadAttachment(users.get(0),
                    new GenericInvoiceAttachment(XmlStandard.UBL, invoiceId, null, null, document),
                    new SecurityToken(tokenStore, "ebox-token", "standin"));
            System.out.println("Accepted: " + document.getDocumentElement().getLocalName() + " " + invoiceId);
        } catch (EboxApiException e) {
            // A DocumentRejectedException is also an EboxApiException, so one catch covers both.
            // The instanceof test only picks the label.
            System.out.println((e instanceof DocumentRejectedException ? "Rejected: " : "Upload failed: ")
                    + e.getMessage());
        }
    }
}
