/*
 * Default update provider: each call uses a new LatestVersionFetcher and wraps any exception,
 * checked or unchecked, in UpdateServiceException.
 */
package hr.ixbedor.ebox.api.update;

final class EboxUpdateServiceProvider implements UpdateServiceProvider {

    @Override
    public LatestVersionInfo fetchLatestVersionInfo() throws UpdateServiceException {
        try {
            return new LatestVersionFetcher().fetch();
        } catch (Exception e) {
            throw new UpdateServiceException(e);
        }
    }
}
