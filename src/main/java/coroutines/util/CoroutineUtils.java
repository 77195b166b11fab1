/*
 * Static entry points for Kotlin coroutine plumbing that hold no state and forward each call
 * unchanged: the creation and interception calls go to CoroutineJvmSupport, and the suspended
 * marker comes from the CoroutineSupport superclass.
 */
package coroutines.util;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CoroutineUtils extends CoroutineSupport {

    @NotNull
    public static Continuation createCoroutine(@NotNull Function2 function, Object receiver, @NotNull Continuation completion) {
        return CoroutineJvmSupport.createCoroutine(function, receiver, completion);
    }

    @NotNull
    public static Continuation intercept(@NotNull Continuation continuation) {
        // Returns whatever the delegate returns; nothing is cached here, so each call reaches
        // CoroutineJvmSupport.
        return CoroutineJvmSupport.intercept(continuation);
    }

    /**
     * Unlike createCoroutine, this one returns a nullable Object rather than a Continuation.
     */
    @Nullable
    public static Object createCoroutineWithReceiver(@NotNull Function3 function, Object receiver, Object param, @NotNull Continuation completion) {
        return CoroutineJvmSupport.createCoroutineWithReceiver(function, receiver, param, completion);
    }

    @NotNull
    public static Object getCoroutineSuspended() {
        return CoroutineSupport.getCoroutineSuspended();
    }
}
