/*
 * OsCheck keeps what it detects in the static fields detectedOS and detectedArch. detect sets the
 * two system properties and clears those fields, so the next query detects again from the new
 * values. The finally restores the JVM's own values.
 */
package hr.ixbedor.ebox.api.update;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class OsCheckTest {

    @Test
    void tellsOperatingSystemAndArchitectureFromSystemProperties() {
        String osName = System.getProperty("os.name");
        String osArch = System.getProperty("os.arch");
        try {
            detect("Linux", "amd64");
            assertEquals(OsCheck.OSType.LINUX, OsCheck.getOperatingSystemType());
            assertEquals(OsCheck.OSArchType.OS_64_BIT, OsCheck.getOperatingSystemArchitectureType());
            // "Darwin" counts as macOS and "x86" as 32-bit. Below, "x86_64" counts as 64-bit,
            // "aarch64" as another architecture and "SunOS" as another system.
            detect("Darwin", "x86");
            assertEquals(OsCheck.OSType.MAC_OS, OsCheck.getOperatingSystemType());
            assertEquals(OsCheck.OSArchType.OS_32_BIT, OsCheck.getOperatingSystemArchitectureType());
            detect("Mac OS X", "x86_64");
            assertEquals(OsCheck.OSArchType.OS_64_BIT, OsCheck.getOperatingSystemArchitectureType());
            detect("Windows 11", "aarch64");
            assertEquals(OsCheck.OSType.WINDOWS, OsCheck.getOperatingSystemType());
            assertEquals(OsCheck.OSArchType.OTHER, OsCheck.getOperatingSystemArchitectureType());
            detect("SunOS", "sparc");
            assertEquals(OsCheck.OSType.OTHER, OsCheck.getOperatingSystemType());
        } finally {
            detect(osName, osArch);
        }
    }

    private static void detect(String osName, String osArch) {
        System.setProperty("os.name", osName);
        System.setProperty("os.arch", osArch);
        // Clearing both fields is what forces detection to run again; without it the first answer
        // would stay cached.
        OsCheck.detectedOS = null;
        OsCheck.detectedArch = null;
    }
}
