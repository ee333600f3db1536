/*
 * Loads the classpath resource /ebox.properties once, when the class initializes, into the single
 * instance returned by activeEboxApiSetup, and exposes four settings from it. Each accessor reads
 * its key on every call and throws NullPointerException naming the key when it is absent. The URL
 * accessors also wrap a malformed value in UncheckedIOException.
 */
package hr.ixbedor.ebox.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Objects;
import java.util.Properties;

/**
 * Sluzi za preuzimanje podesenja potrebna za izgradnju ebox servisa.
 *
 * @see hr.ixbedor.ebox.api.cert.BuiltInCertificates
 */
public final class EboxApiSetup {

	private static final EboxApiSetup EBOX_API_SETUP = new EboxApiSetup();

	private final Properties props;

	/**
	 * Runs only once, from the static field initializer, so an exception here surfaces as an
	 * ExceptionInInitializerError for the first caller of the class.
	 */
	private EboxApiSetup() {
		try (InputStream is = EboxApiSetup.class.getResourceAsStream("/ebox.properties")) {
			props = new Properties();
			props.load(is);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Vraca aktivne postavke za ebox servise.
	 *
	 * @return aktivne postavke
	 */
	public static EboxApiSetup activeEboxApiSetup() {
		return EBOX_API_SETUP;
	}

	public String builtInCertificateStore() {
		return requireString("builtInCertificateStore");
	}

	public URL wsdlLocation() {
		return requireUrl("wsdlLocation");
	}

	public String updateService() {
		return requireString("updateService");
	}

	public URL loginService() {
		return requireUrl("loginService");
	}

	private String requireString(String property) {
		return Objects.requireNonNull(props.getProperty(property), property);
	}

	private URL requireUrl(String property) {
		try {
			return new URL(Objects.requireNonNull(props.getProperty(property), property));
		} catch (MalformedURLException e) {
			throw new UncheckedIOException(e);
		}
	}
}
