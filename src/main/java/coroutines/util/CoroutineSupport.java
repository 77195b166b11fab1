/*
 * Exposes kotlin-stdlib's COROUTINE_SUSPENDED marker, which a suspend call returns in place of a
 * result when it suspends.
 */
package coroutines.util;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

import org.jetbrains.annotations.NotNull;

/**
 * Coroutine helpers that need no JVM-specific code; they hand on to kotlin-stdlib.
 */
public class CoroutineSupport {

    @NotNull
    public static Object getCoroutineSuspended() {
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }
}
