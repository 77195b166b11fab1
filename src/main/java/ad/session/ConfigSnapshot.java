/*
 * Copies a ConfigBuilder's mutable fields into final ones, so the snapshot keeps the values
 * present when it was built even if the builder changes afterwards. All seven fields are copied
 * one to one, and the snapshot is serializable with the request it describes.
 */
package ad.session;

import java.io.Serializable;

/**
 * What one offer request is made with, fixed when the request is built.
 */
public final class ConfigSnapshot implements Serializable {
    public final String appName;
    public final String deviceModel;
    public final String region;
    public final int sdkVersion;
    public final String channel;
    public final boolean debugEnabled;
    public final int retryCount;

    public ConfigSnapshot(ConfigBuilder builder) {
        this.appName = builder.appName;
        this.deviceModel = builder.deviceModel;
        this.region = builder.region;
        this.sdkVersion = builder.sdkVersion;
        this.channel = builder.channel;
        this.debugEnabled = builder.debugEnabled;
        this.retryCount = builder.retryCount;
    }

    /**
     * Field-only builder with no checks: fields left unset keep Java's defaults of null, 0 and
     * false, and the snapshot copies them as they are.
     */
    public static final class ConfigBuilder {
        public String appName;
        public String deviceModel;
        public String region;
        public int sdkVersion;
        public String channel;
        public boolean debugEnabled;
        public int retryCount;
    }
}
