/*
 * Asks the update REST service for the newest release for this machine. When a fetcher is built,
 * the service URL from the active setup gets OS and architecture query parameters taken from
 * OsCheck. fetch sends a GET, maps the JSON to LatestVersionResponse, checks the required fields
 * and returns a LatestVersionInfo. For example, on 64-bit Linux the URL becomes the base followed
 * by "?operatingSystem=Linux&systemArchitecture=amd64".
 */
package hr.ixbedor.ebox.api.update;

import hr.ixbedor.ebox.api.EboxApiSetup;
import hr.ixbedor.ebox.api.rest.RestClient;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

final class LatestVersionFetcher {

    /**
     * Computed once per instance; a malformed result throws UncheckedIOException from the
     * constructor, which the provider's catch-all still wraps.
     */
    private final URL serviceUrl = getUrlWithParams(EboxApiSetup.activeEboxApiSetup().updateService());

    private static final String OS_PARAM = "operatingSystem";

    private static final String OS_ARCH = "systemArchitecture";

    private URL getUrlWithParams(String updateServiceUrl) {
        try {
            // The values are appended without URL encoding; every enum name in OsCheck is plain
            // letters and digits.
            return new URL(updateServiceUrl +
                "?" + OS_PARAM + "=" + OsCheck.getOperatingSystemType().getName() +
                "&" + OS_ARCH + "=" + OsCheck.getOperatingSystemArchitectureType().getName()
            );
        } catch (MalformedURLException e) {
            throw new UncheckedIOException(e);
        }
    }

    LatestVersionInfo fetch() throws IOException {
        final var response = RestClient.newRestClient(serviceUrl).get(LatestVersionResponse.class);

        // Each missing piece fails with its own IOException message, and EboxUpdateServiceProvider
        // wraps it as an UpdateServiceException.
        if (response == null) {
            throw new IOException("null response");
        }

        final var latestVersion = response.getLatestVersion();

        if (latestVersion == null) {
            throw new IOException("missing latest version info from the response");
        } else if (latestVersion.getVersion() == null) {
            throw new IOException("missing version");
        } else if (latestVersion.getDownloadPageUrl() == null) {
            throw new IOException("missing download page URL");
        }

        // If the JSON omits forceDownload it is false; a malformed download URL makes URI.create
        // throw IllegalArgumentException.
        return new LatestVersionInfo(latestVersion.getVersion(), latestVersion.isForceDownload(),
                URI.create(latestVersion.getDownloadPageUrl()));
    }
}
