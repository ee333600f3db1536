/*
 * Checks that the active setup reads the four configured settings, and that the built-in
 * certificate store holds exactly one certificate with the expected subject.
 */
package hr.ixbedor.ebox.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import hr.ixbedor.ebox.api.cert.BuiltInCertificates;

import java.net.URL;
import java.security.cert.X509Certificate;
import java.util.List;

import org.junit.jupiter.api.Test;

class EboxApiSetupTest {

	@Test
	void readsTheFourSettings() throws Exception {
		EboxApiSetup setup = EboxApiSetup.activeEboxApiSetup();

		assertEquals("http://localhost:18080/ebox/login", setup.loginService().toString());
		// updateService is a String, whereas loginService is compared by its URL text and
		// wsdlLocation as a URL.
		assertEquals("http://localhost:18080/ebox/latestVersion", setup.updateService());
		assertEquals(new URL("https://localhost:18443/ebox/B2CDocumentWebService"), setup.wsdlLocation());
		assertEquals("ebox-ca.jks", setup.builtInCertificateStore());
	}

	@Test
	void readsTheBuiltInCertificatesNamedBySettings() throws Exception {
		BuiltInCertificates builtIn = BuiltInCertificates.activeBuiltInCertificates();
		List<X509Certificate> certificates = builtIn.certificates();

		// size counts the store's entries, so exactly one alias is present.
		assertEquals(1, builtIn.keyStore().size());
		assertEquals(List.of("CN=ebox stand-in CA"),
				List.of(certificates.get(0).getSubjectX500Principal().getName()));
	}
}
