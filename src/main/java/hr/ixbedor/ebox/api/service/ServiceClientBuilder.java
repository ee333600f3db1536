/*
 * Builds a SOAP client for the document web service in which one security token secures both the
 * TLS connection and WS-Security message signing. buildServiceClient wraps the token in a builder
 * whose build method creates the JAX-WS port and points it at the active setup's address. It then
 * gives the Apache CXF HTTP conduit a token-backed SSL socket factory and a keep-alive policy.
 * Last, it adds an outgoing interceptor that signs and timestamps requests and an incoming one
 * that checks responses. The token sits in a final field that every helper reads.
 */
package hr.ixbedor.ebox.api.service;

import hr.fina.ebox.ws.v0_1.B2CDocumentWebService;
import hr.fina.ebox.ws.v0_1.B2CFinaDocumentPortType;
import hr.ixbedor.ebox.api.EboxApiSetup;
import hr.ixbedor.ebox.api.cert.BuiltInCertificates;
import hr.ixbedor.ebox.token.SecurityToken;

import java.security.GeneralSecurityException;
import java.util.HashMap;

import javax.xml.ws.BindingProvider;
import javax.xml.ws.Service;

import org.apache.cxf.configuration.jsse.TLSClientParameters;
import org.apache.cxf.endpoint.Client;
import org.apache.cxf.frontend.ClientProxy;
import org.apache.cxf.transport.http.HTTPConduit;
import org.apache.cxf.transports.http.configuration.ConnectionType;
import org.apache.cxf.transports.http.configuration.HTTPClientPolicy;
import org.apache.cxf.ws.security.wss4j.WSS4JInInterceptor;
import org.apache.cxf.ws.security.wss4j.WSS4JOutInterceptor;
import org.apache.wss4j.common.crypto.Merlin;
import org.apache.wss4j.dom.handler.WSHandlerConstants;

final class ServiceClientBuilder {

    private final SecurityToken token;

    private ServiceClientBuilder(SecurityToken token) {
        assert token != null;
        this.token = token;
    }

    /**
     * Each call creates a new builder and a new port, so every returned ServiceClient has its own
     * conduit and interceptor chain.
     */
    static ServiceClient buildServiceClient(SecurityToken token) throws GeneralSecurityException {
        assert token != null;
        return new ServiceClientBuilder(token).build();
    }

    private ServiceClient build() throws GeneralSecurityException {
        // Create JAX-WS client.
        final var service = Service.create(B2CDocumentWebService.SERVICE);
        // The port proxy is what ServiceClient wraps; the cast to BindingProvider and the
        // ClientProxy.getClient call below both operate on this same object.
        final var port = service.getPort(B2CDocumentWebService.B2CFinaDocumentPortType, B2CFinaDocumentPortType.class);

        // Add endpoint URL.
        final var bindingProvider = (BindingProvider) port;
        // The request address is taken from wsdlLocation() of the active setup and replaces the
        // address given in the service description.
        bindingProvider.getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY,
                EboxApiSetup.activeEboxApiSetup().wsdlLocation().toString());

        // Setup underlying Apache WS client.
        final var client = ClientProxy.getClient(port);
        setupConduit(client);

        // Add WS security interceptors.
        client.getOutInterceptors().add(createOutInterceptor());
        // The outgoing side adds a signature and timestamp to each request, and the incoming side
        // uses the same action string to require both on each response.
        client.getInInterceptors().add(createInInterceptor());

        return new ServiceClient(port);
    }

    private void setupConduit(Client client) throws GeneralSecurityException {
        assert client != null;

        // The cast assumes the client's transport is HTTP, which is where the TLS parameters and
        // client policy below are attached.
        final var conduit = (HTTPConduit) client.getConduit();

        // Setup TLS parameters.
        conduit.setTlsClientParameters(createTlsClientParameters());

        // Setup HTTP client.
        conduit.setClient(createHttpClientPolicy());
    }

    private TLSClientParameters createTlsClientParameters() throws GeneralSecurityException {
        final var tls = new TLSClientParameters();
        // The socket factory presents the token's key for client authentication and trusts both
        // the token's and the built-in certificates.
        tls.setSSLSocketFactory(SslContextBuilder.buildSslContext(token).getSocketFactory());
        return tls;
    }

    private HTTPClientPolicy createHttpClientPolicy() {
        final var httpClientPolicy = new HTTPClientPolicy();
        // Redirects are followed automatically, and keep-alive lets repeated calls on this port
        // reuse the connection.
        httpClientPolicy.setAutoRedirect(true);
        httpClientPolicy.setConnection(ConnectionType.KEEP_ALIVE);
        return httpClientPolicy;
    }

    private WSS4JOutInterceptor createOutInterceptor() throws GeneralSecurityException {
        // Client alias and password is taken from the token.
        final var props = new HashMap<String, Object>();
        // WSS4J invokes this callback to get the key password for the alias when it unlocks the
        // private signing key.
        final var clientPasswordCallback = new ClientPasswordCallback(token.alias(), token.keyPassword());

        // The action value is a space-separated list that WSS4J processes in the order given:
        // signature first, then timestamp.
        props.put(WSHandlerConstants.ACTION, WSHandlerConstants.SIGNATURE + " " + WSHandlerConstants.TIMESTAMP);
        props.put(WSHandlerConstants.USER, token.alias());
        // SIG_PROP_REF_ID names the map key ("crypto") under which the Merlin instance is stored
        // on the next line, so the two strings must match.
        props.put(WSHandlerConstants.SIG_PROP_REF_ID, "crypto");
        props.put("crypto", createCrypto());
        // DirectReference embeds the signer's certificate in the security header, so the receiver
        // can verify without looking the key up.
        props.put(WSHandlerConstants.SIG_KEY_ID, "DirectReference");
        props.put(WSHandlerConstants.PW_CALLBACK_REF, clientPasswordCallback);
        // Only the Timestamp and the SOAP Body are signed; each part is written as
        // {Element}{namespace}localName, and parts are separated by semicolons.
        props.put(WSHandlerConstants.SIGNATURE_PARTS,
                "{Element}{http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd}Timestamp;"
                        + "{Element}{http://schemas.xmlsoap.org/soap/envelope/}Body");

        return new WSS4JOutInterceptor(props);
    }

    private WSS4JInInterceptor createInInterceptor() throws GeneralSecurityException {
        final var props = new HashMap<String, Object>();

        props.put(WSHandlerConstants.ACTION, WSHandlerConstants.SIGNATURE + " " + WSHandlerConstants.TIMESTAMP);
        props.put(WSHandlerConstants.SIG_PROP_REF_ID, "crypto");
        // Response checks use the same layout: the token's key store, plus the built-in
        // certificates as the trust store.
        props.put("crypto", createCrypto());

        return new WSS4JInInterceptor(props);
    }

    /**
     * Each call returns a new Merlin, so the outgoing and incoming interceptors do not share a
     * crypto instance.
     */
    private Merlin createCrypto() throws GeneralSecurityException {
        final var merlin = new Merlin();
        merlin.setKeyStore(token.keyStore());
        merlin.setTrustStore(BuiltInCertificates.activeBuiltInCertificates().keyStore());
        return merlin;
    }
}
