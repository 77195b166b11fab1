/*
 * Lazily loads a properties resource once, under the class lock, and splits a named setting into
 * comma-separated fields.
 */
package ads.core;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the build-config settings (build-config.properties on the class path). A server setting
 * is "host,appId,secret".
 */
public final class CryptoUtil {
    private static Properties settings;

    public static synchronized String[] getBuildConfigValues(String name) {
        if (settings == null) {
            // Assigned before loading, so a missing resource or a read failure leaves an empty set
            // that is never loaded again.
            settings = new Properties();
            try (InputStream in = CryptoUtil.class.getClassLoader().getResourceAsStream("build-config.properties")) {
                if (in != null) {
                    settings.load(in);
                }
            } catch (IOException e) {
            }
        }
        // A missing setting defaults to ",", so callers always get three empty fields; limit -1
        // keeps trailing empties, so "h,," gives ["h","",""].
        return settings.getProperty(name, ",,").split(",", -1);
    }
}
