/*
 * Wall-clock time, so it jumps whenever the device clock is changed.
 */
package timeutil;

public class TimeUtil {
    /** Milliseconds since the epoch, the unit of token expiry times. */
    public static long now() {
        return System.currentTimeMillis();
    }
}
