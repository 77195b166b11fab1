/*
 * Supplies a fixed core count of 2, which ThreadManager reduces by one to size its pool.
 */
package app.network;

public class ThreadCountConfig {
    public static int getCoreCount() {
        return 2;
    }
}
