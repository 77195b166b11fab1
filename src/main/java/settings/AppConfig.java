/*
 * Mutable static app id that stays empty until the host assigns one.
 */
package settings;

/**
 * The host app's settings.
 */
public class AppConfig {
    public static String appId = "";
}
