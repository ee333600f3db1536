/*
 * Immutable result of an update check: a version string, whether the update is forced, and a
 * download page URI. The public constructor takes only a version and fills in forceDownload false
 * and a fixed URI. The package-private one is used by LatestVersionFetcher.
 */
package hr.ixbedor.ebox.api.update;

import java.net.URI;

public final class LatestVersionInfo {

    private final String version;

    private final boolean forceDownload;

    private final URI downloadPageUrl;

    public LatestVersionInfo(String version) {
        this(version, false, URI.create("https://nowhere.com"));
    }

    /**
     * These asserts run only when assertions are enabled; otherwise null values pass through.
     */
    LatestVersionInfo(String version, boolean forceDownload, URI downloadPageUrl) {
        assert version != null;
        assert downloadPageUrl != null;
        this.version = version;
        this.forceDownload = forceDownload;
        this.downloadPageUrl = downloadPageUrl;
    }

    public String version() {
        return version;
    }

    public boolean forceDownload() {
        return forceDownload;
    }

    public URI downloadPageUrl() {
        return downloadPageUrl;
    }

    @Override
    public String toString() {
        return "LatestVersion{" +
                "version='" + version + '\'' +
                ", forceDownload=" + forceDownload +
                ", downloadPageUrl='" + downloadPageUrl + '\'' +
                '}';
    }
}
