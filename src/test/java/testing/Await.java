/*
 * Lets tests wait for background work that reports through the main looper, without blocking
 * forever.
 */
package testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper, its clock along with real time, until the condition holds (ten seconds at most). */
public final class Await {
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // idleFor runs the main-thread tasks that fall due in the next 20 ms of looper time. The
        // real sleep then gives worker threads time to post their results.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop, so success on the last step still
        // passes and a timeout fails with a message.
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
