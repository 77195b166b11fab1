/*
 * Holds a single process-wide int level, starting at -1.
 */
package ads.core;

public final class CpuConfig {
    public static int level = -1;
}
