/*
 * Immutable holder of one VersionInfo, fixed at construction and read through a getter; nothing
 * here checks it for null.
 */
package config;

import version.VersionInfo;

/**
 * What every ad an adapter builds shares: the adapter's version.
 */
public class AdapterConfig {
    private final VersionInfo versionInfo;

    public AdapterConfig(VersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }
}
