/*
 * Both logging hooks have empty bodies and do nothing when called.
 */
package ads.core;

public final class DebugHelper {
    public static void logStart() {
    }

    public static void logStop() {
    }
}
