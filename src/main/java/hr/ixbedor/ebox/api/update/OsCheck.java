/*
 * Works out the OS family and CPU architecture from the os.name and os.arch system properties and
 * caches each result in a static field. After the first call, later calls return the cached value.
 * LatestVersionFetcher sends the enum display names as query values. There is no synchronization,
 * so simultaneous first calls each compute the same value.
 */
package hr.ixbedor.ebox.api.update;

import java.util.Locale;

public final class OsCheck {

    public enum OSType {
        WINDOWS("Windows"),
        MAC_OS("MacOS"),
        LINUX("Linux"),
        OTHER("Other");

        private String name;

        OSType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public enum OSArchType {
        OS_32_BIT("x86"),
        OS_64_BIT("amd64"),
        OTHER("Other");

        private String name;

        OSArchType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Null means not yet detected; because the fields are protected, code in the package or a
     * subclass can preset them to skip detection.
     */
    protected static OSType detectedOS;
    protected static OSArchType detectedArch;

    public static OSType getOperatingSystemType() {
        if (detectedOS == null) {
            // A missing property becomes "generic" and ends as OTHER; lowercasing with an English
            // locale keeps the result the same whatever the default locale is.
            String osName = System.getProperty("os.name", "generic").toLowerCase(Locale.ENGLISH);
            // The mac/darwin test must come first, because "darwin" contains "win" and would
            // otherwise be classed as Windows.
            if ((osName.indexOf("mac") >= 0) || (osName.indexOf("darwin") >= 0)) {
                detectedOS = OSType.MAC_OS;
            } else if (osName.indexOf("win") >= 0) {
                detectedOS = OSType.WINDOWS;
            } else if (osName.indexOf("nux") >= 0) {
                detectedOS = OSType.LINUX;
            } else {
                detectedOS = OSType.OTHER;
            }
        }
        return detectedOS;
    }

    /**
     * "amd64" and "x86_64" are checked first. Any other value containing "x86" maps to OS_32_BIT.
     */
    public static OSArchType getOperatingSystemArchitectureType() {
        if (detectedArch == null) {
            String architectureType = System.getProperty("os.arch", "generic").toLowerCase(Locale.ENGLISH);
            // "x86_64" contains "x86", so without this earlier test it would fall into the 32-bit
            // branch; values such as "aarch64" end as OTHER.
            if ((architectureType.indexOf("amd64") >= 0) || (architectureType.indexOf("x86_64") >= 0)) {
                detectedArch = OSArchType.OS_64_BIT;
            } else if ((architectureType.indexOf("x86") >= 0)) {
                detectedArch = OSArchType.OS_32_BIT;
            } else {
                detectedArch = OSArchType.OTHER;
            }
        }
        return detectedArch;
    }

}
