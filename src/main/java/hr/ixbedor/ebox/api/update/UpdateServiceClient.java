/*
 * Static entry point that returns latest version info from the provider the registry holds, which
 * defaults when none is registered.
 */
package hr.ixbedor.ebox.api.update;

public final class UpdateServiceClient {

    private UpdateServiceClient() {
    }

    public static LatestVersionInfo fetchLatestVersionInfo() throws UpdateServiceException {
        return UpdateServiceRegistry.updateServiceProvider().fetchLatestVersionInfo();
    }
}
