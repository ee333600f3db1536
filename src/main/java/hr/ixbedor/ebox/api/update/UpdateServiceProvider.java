/*
 * Single-method contract for supplying latest version info, replaceable through
 * UpdateServiceRegistry.
 */
package hr.ixbedor.ebox.api.update;

@FunctionalInterface
public interface UpdateServiceProvider {

    LatestVersionInfo fetchLatestVersionInfo() throws UpdateServiceException;
}
