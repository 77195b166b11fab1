/*
 * Static bridges from Java to kotlin-stdlib's coroutine intrinsics. Because the class extends
 * CoroutineSupport, the suspended marker is reachable through it too. createCoroutine builds a
 * continuation that is neither started nor intercepted, intercept wraps one with its context's
 * interceptor, and createCoroutineWithReceiver runs a suspend lambda directly.
 */
package coroutines.util;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates, intercepts and starts coroutines through kotlin-stdlib's intrinsics.
 */
public class CoroutineJvmSupport extends CoroutineSupport {

    @NotNull
    public static Continuation createCoroutine(@NotNull Function2 function, Object receiver, @NotNull Continuation completion) {
        // Nothing runs until the returned continuation is resumed.
        return IntrinsicsKt.createCoroutineUnintercepted(function, receiver, completion);
    }

    @NotNull
    public static Continuation intercept(@NotNull Continuation continuation) {
        return IntrinsicsKt.intercepted(continuation);
    }

    /**
     * Starts the function at once in this thread; returns its result, or COROUTINE_SUSPENDED.
     */
    @Nullable
    public static Object createCoroutineWithReceiver(@NotNull Function3 function, Object receiver, Object param, @NotNull Continuation completion) {
        // A suspend lambda compiled as Function3 takes its continuation last, so invoke starts its
        // body synchronously here.
        return function.invoke(receiver, param, completion);
    }
}
