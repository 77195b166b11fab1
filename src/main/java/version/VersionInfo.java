/*
 * Holds a version string, set once at construction and returned unchanged by getVersion.
 */
package version;

/**
 * The adapter's version, as the host gives it.
 */
public class VersionInfo {
    private final String version;

    public VersionInfo(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }
}
