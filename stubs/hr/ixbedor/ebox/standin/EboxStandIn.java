/*
 * Stand-in for the ebox servers, which can't be reached here: the login service, the update
 * service and the document web service, on the addresses of the library's own ebox.properties.
 * Its users and latest versions come from stubs/standin-data.json; it is not the real service.
 */
package hr.ixbedor.ebox.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import hr.fina.ebox.ws.sendb2goutgoinginvoice.v0.SendB2GOutgoingInvoiceAckMsg;
import hr.fina.ebox.ws.sendb2goutgoinginvoice.v0.SendB2GOutgoingInvoiceMsg;
import hr.fina.ebox.ws.v0_1.B2CFinaDocumentPortType;
import hr.fina.eracun.boxwebservicecomponents.AckStatusType;
import hr.fina.eracun.boxwebservicecomponents.MessageAckType;
import hr.ixbedor.ebox.api.EboxApiSetup;
import hr.ixbedor.ebox.api.cert.BuiltInCertificates;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.security.auth.callback.CallbackHandler;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.cxf.BusFactory;
import org.apache.cxf.configuration.jsse.TLSServerParameters;
import org.apache.cxf.configuration.security.ClientAuthentication;
import org.apache.cxf.jaxws.JaxWsServerFactoryBean;
import org.apache.cxf.transport.http_jetty.JettyHTTPServerEngineFactory;
import org.apache.cxf.ws.security.wss4j.WSS4JInInterceptor;
import org.apache.cxf.ws.security.wss4j.WSS4JOutInterceptor;
import org.apache.wss4j.common.crypto.Merlin;
import org.apache.wss4j.common.ext.WSPasswordCallback;
import org.apache.wss4j.dom.handler.WSHandlerConstants;

public final class EboxStandIn implements B2CFinaDocumentPortType {

    private static final String SERVER_ALIAS = "ebox-server";
    private static final String STORE_PASSWORD = "standin";

    private static EboxStandIn running;

    private final JsonObject users;
    private final JsonObject latestVersions;
    /** The boxUserId of every service provider in the data. */
    private final Set<String> boxUserIds = new HashSet<>();
    /** "supplierId/supplierInvoiceId" of every accepted document. */
    private final Set<String> acceptedInvoices = ConcurrentHashMap.newKeySet();

    private EboxStandIn(JsonObject data) {
        users = data.getAsJsonObject("users");
        latestVersions = data.getAsJsonObject("latestVersions");
        for (var user : users.entrySet())
            for (var provider : user.getValue().getAsJsonObject().getAsJsonArray("serviceProviderList"))
                boxUserIds.add(provider.getAsJsonObject().get("boxUserId").getAsString());
    }

    public static void main(String[] args) throws Exception {
        start();
        final var setup = EboxApiSetup.activeEboxApiSetup();
        System.out.println("ebox stand-in: " + setup.loginService() + ", " + setup.updateService() + ", "
                + setup.wsdlLocation());
    }

    /**
     * Starts the three services once per JVM; later calls find them running.
     */
    public static synchronized void start() throws Exception {
        if (running != null)
            return;
        final var standIn = new EboxStandIn(JsonParser.parseString(
                Files.readString(Path.of("stubs", "standin-data.json"))).getAsJsonObject());
        final var setup = EboxApiSetup.activeEboxApiSetup();
        final var servers = new HashMap<Integer, HttpServer>();
        serveJson(servers, setup.loginService(), standIn::login);
        serveJson(servers, new URL(setup.updateService()), standIn::latestVersion);
        standIn.publishDocumentService(setup.wsdlLocation());
        running = standIn;
    }

    private static void serveJson(Map<Integer, HttpServer> servers, URL url, HttpHandler handler) throws IOException {
        var server = servers.get(url.getPort());
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
            servers.put(url.getPort(), server);
            server.start();
        }
        server.createContext(url.getPath(), handler);
    }

    /** Answers the user's service providers, or an empty list for a wrong username or password. */
    private void login(HttpExchange exchange) throws IOException {
        final var request = JsonParser.parseReader(
                new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        final var user = users.getAsJsonObject(request.get("username").getAsString());
        final var answer = new JsonObject();
        answer.add("serviceProviderList", user != null && user.get("password").equals(request.get("password"))
                ? user.get("serviceProviderList") : new JsonArray());
        reply(exchange, 200, answer);
    }

    /** Answers the latest version for the asked operating system and architecture, else 404. */
    private void latestVersion(HttpExchange exchange) throws IOException {
        final var params = new HashMap<String, String>();
        final var query = exchange.getRequestURI().getQuery();
        for (String param : query == null ? new String[0] : query.split("&")) {
            final var nameAndValue = param.split("=", 2);
            params.put(nameAndValue[0], nameAndValue.length > 1 ? nameAndValue[1] : "");
        }
        final var latestVersion = latestVersions.get(params.get("operatingSystem") + "/"
                + params.get("systemArchitecture"));
        final var answer = new JsonObject();
        if (latestVersion == null) {
            answer.addProperty("error", "no version for " + query);
            reply(exchange, 404, answer);
        } else {
            answer.add("latestVersion", latestVersion);
            reply(exchange, 200, answer);
        }
    }

    private static void reply(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        final var body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    /**
     * Accepts a document whose supplier is a known boxUserId, whose envelope is XML with the root
     * that its envelope names, and whose SupplierInvoiceID that supplier has not sent before.
     */
    @Override
    public SendB2GOutgoingInvoiceAckMsg sendB2GOutgoingInvoice(SendB2GOutgoingInvoiceMsg message) {
        final var envelope = message.getData().getB2GOutgoingInvoiceEnvelope();
        final var supplierId = message.getHeaderSupplier().getSupplierID().toString();
        final boolean invoice = envelope.getInvoiceEnvelope() != null;
        final var expectedRoot = invoice ? "Invoice" : "CreditNote";
        if (!boxUserIds.contains(supplierId))
            return ack(AckStatusType.REJECTED, 101, "Unknown supplier " + supplierId);
        String root;
        try (InputStream is = new ByteArrayInputStream(invoice ? envelope.getInvoiceEnvelope()
                : envelope.getCreditNoteEnvelope())) {
            final var factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            root = factory.newDocumentBuilder().parse(is).getDocumentElement().getLocalName();
        } catch (Exception e) {
            return ack(AckStatusType.REJECTED, 102, "Envelope is not XML: " + e.getMessage());
        }
        if (!expectedRoot.equals(root))
            return ack(AckStatusType.REJECTED, 103, "Expected " + expectedRoot + " but got " + root);
        if (!acceptedInvoices.add(supplierId + "/" + envelope.getSupplierInvoiceID()))
            return ack(AckStatusType.REJECTED, 104, "Invoice " + envelope.getSupplierInvoiceID() + " already sent");
        return ack(AckStatusType.ACCEPTED, 0, "Accepted");
    }

    private static SendB2GOutgoingInvoiceAckMsg ack(AckStatusType status, int code, String text) {
        final var messageAck = new MessageAckType();
        messageAck.setAckStatus(status);
        messageAck.setAckStatusCode(code);
        messageAck.setAckStatusText(text);
        final var ack = new SendB2GOutgoingInvoiceAckMsg();
        ack.setMessageAck(messageAck);
        return ack;
    }

    /**
     * HTTPS that requires a client certificate issued by the built-in CA; requests must carry a
     * signature and a timestamp, and replies are signed with a timestamp.
     */
    private void publishDocumentService(URL address) throws Exception {
        final var serverStore = KeyStore.getInstance("PKCS12");
        try (InputStream is = Files.newInputStream(Path.of("stubs", "server.p12"))) {
            serverStore.load(is, STORE_PASSWORD.toCharArray());
        }
        final var trustStore = BuiltInCertificates.activeBuiltInCertificates().keyStore();
        final var keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(serverStore, STORE_PASSWORD.toCharArray());
        final var trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(trustStore);
        final var clientAuthentication = new ClientAuthentication();
        clientAuthentication.setRequired(true);
        final var tls = new TLSServerParameters();
        tls.setKeyManagers(keyManagers.getKeyManagers());
        tls.setTrustManagers(trustManagers.getTrustManagers());
        tls.setClientAuthentication(clientAuthentication);
        BusFactory.getDefaultBus().getExtension(JettyHTTPServerEngineFactory.class)
                .setTLSServerParametersForPort(address.getPort(), tls);

        final var crypto = new Merlin();
        crypto.setKeyStore(serverStore);
        crypto.setTrustStore(trustStore);
        final var in = new HashMap<String, Object>();
        in.put(WSHandlerConstants.ACTION, WSHandlerConstants.TIMESTAMP + " " + WSHandlerConstants.SIGNATURE);
        in.put(WSHandlerConstants.SIG_VER_PROP_REF_ID, "crypto");
        in.put("crypto", crypto);
        final var out = new HashMap<String, Object>(in);
        out.put(WSHandlerConstants.SIG_PROP_REF_ID, "crypto");
        out.put(WSHandlerConstants.USER, SERVER_ALIAS);
        out.put(WSHandlerConstants.SIG_KEY_ID, "DirectReference");
        out.put(WSHandlerConstants.SIGNATURE_PARTS,
                "{Element}{http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd}Timestamp;"
                        + "{Element}{http://schemas.xmlsoap.org/soap/envelope/}Body");
        out.put(WSHandlerConstants.PW_CALLBACK_REF, (CallbackHandler) callbacks -> {
            for (var callback : callbacks)
                ((WSPasswordCallback) callback).setPassword(STORE_PASSWORD);
        });

        final var factory = new JaxWsServerFactoryBean();
        factory.setServiceClass(B2CFinaDocumentPortType.class);
        factory.setServiceBean(this);
        factory.setAddress(address.toString());
        factory.getInInterceptors().add(new WSS4JInInterceptor(in));
        factory.getOutInterceptors().add(new WSS4JOutInterceptor(out));
        factory.create();
    }
}
