/*
 * Gson target for the update service's JSON, an object whose "latestVersion" member holds version,
 * forceDownload and downloadPageUrl.
 */
package hr.ixbedor.ebox.api.update;

import com.google.gson.annotations.SerializedName;

final class LatestVersionResponse {

    /**
     * Gson fills these private fields by reflection, so there are no setters; absent keys leave
     * the strings null and forceDownload false.
     */
    static final class LatestVersion {

        @SerializedName("version")
        private String version;

        @SerializedName("forceDownload")
        private boolean forceDownload;

        @SerializedName("downloadPageUrl")
        private String downloadPageUrl;

        String getVersion() {
            return version;
        }

        boolean isForceDownload() {
            return forceDownload;
        }

        String getDownloadPageUrl() {
            return downloadPageUrl;
        }

        @Override
        public String toString() {
            return "LatestVersionJson{" +
                    "version='" + version + '\'' +
                    ", forceDownload=" + forceDownload +
                    ", downloadPageUrl='" + downloadPageUrl + '\'' +
                    '}';
        }
    }

    /**
     * Null when the key is absent; LatestVersionFetcher checks this field and its members before
     * anything is used.
     */
    @SerializedName("latestVersion")
    private LatestVersion latestVersion;

    LatestVersion getLatestVersion() {
        return latestVersion;
    }

    @Override
    public String toString() {
        return "LatestVersionResponse{" +
                "latestVersion=" + latestVersion +
                '}';
    }
}
