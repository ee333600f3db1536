/*
 * Fetches the latest version from the local update service for the detected system. The test data
 * covers some system and architecture pairs and answers others without a download page. Failures
 * reach the caller as UpdateServiceException with the underlying cause. A registered provider
 * replaces the service call until null is registered again.
 */
package hr.ixbedor.ebox.api.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hr.ixbedor.ebox.standin.EboxStandIn;

import java.io.IOException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class UpdateServiceClientTest {

    @BeforeAll
    static void startStandIn() throws Exception {
        EboxStandIn.start();
    }

    @Test
    void fetchesLatestVersionForThisMachine() throws Exception {
        LatestVersionInfo info = UpdateServiceClient.fetchLatestVersionInfo();

        assertEquals("2.4.0", info.version());
        assertFalse(info.forceDownload());
        // The expected "linux-" prefix makes this pass only where OsCheck detects Linux.
        assertTrue(info.downloadPageUrl().toString().startsWith("http://localhost:18080/download/linux-"));
    }

    @Test
    void answerWithoutDownloadPageOrForAnUnknownSystemIsUpdateServiceException() {
        try {
            // Setting the cached fields directly skips detection from system properties. For this
            // pair the service answers without a download page, so the cause carries "missing
            // download page URL".
            OsCheck.detectedOS = OsCheck.OSType.MAC_OS;
            OsCheck.detectedArch = OsCheck.OSArchType.OTHER;
            UpdateServiceException missing = assertThrows(UpdateServiceException.class,
                    UpdateServiceClient::fetchLatestVersionInfo);
            assertEquals("missing download page URL", missing.getCause().getMessage());

            OsCheck.detectedArch = OsCheck.OSArchType.OS_32_BIT;
            UpdateServiceException unknown = assertThrows(UpdateServiceException.class,
                    UpdateServiceClient::fetchLatestVersionInfo);
            // The service has no version for this pair; the error answer surfaces as an
            // IOException cause.
            assertTrue(unknown.getCause() instanceof IOException);
        } finally {
            // Clearing both fields lets later tests detect the real system again.
            OsCheck.detectedOS = null;
            OsCheck.detectedArch = null;
        }
    }

    @Test
    void registeredProviderAnswersUntilNullBringsTheDefaultBack() throws Exception {
        // The provider answers without any HTTP call, with only a version set.
        UpdateServiceRegistry.registerUpdateServiceProvider(() -> new LatestVersionInfo("9.9"));
        try {
            assertEquals("9.9", UpdateServiceClient.fetchLatestVersionInfo().version());
        } finally {
            UpdateServiceRegistry.registerUpdateServiceProvider(null);
        }
        assertEquals("2.4.0", UpdateServiceClient.fetchLatestVersionInfo().version());
    }
}
