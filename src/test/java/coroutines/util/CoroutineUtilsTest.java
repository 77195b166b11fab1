/*
 * Exercises CoroutineUtils, which creates, starts and intercepts Kotlin coroutines from Java.
 * Completion is a Continuation that collects whatever it is resumed with, and Interceptor replaces
 * every intercepted continuation with one fixed Completion. Java lambdas stand in for suspend
 * functions in their Function2 and Function3 forms: the last argument is the continuation, and
 * returning the suspended marker means the body has not finished.
 */
package coroutines.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

import org.jetbrains.annotations.NotNull;
import org.junit.Test;

public class CoroutineUtilsTest {

    /** Records what the coroutine completes with. */
    static class Completion implements Continuation<Object> {
        /**
         * This is the context the coroutine machinery sees. Giving it an Interceptor is how the
         * interception test routes intercept() to that element.
         */
        final CoroutineContext context;
        final List<Object> results = new ArrayList<>();

        Completion(CoroutineContext context) {
            this.context = context;
        }

        @NotNull
        @Override
        public CoroutineContext getContext() {
            return context;
        }

        @Override
        public void resumeWith(@NotNull Object result) {
            // Kotlin's Result reaches Java unwrapped, so a normal return arrives here as the plain
            // value, which the "done job" check relies on.
            results.add(result);
        }
    }

    /** An interceptor that wraps each continuation in a known one. */
    static class Interceptor extends AbstractCoroutineContextElement implements ContinuationInterceptor {
        /**
         * The same instance is returned for every interception. Tests only compare it by identity
         * and never resume it.
         */
        final Completion wrapper = new Completion(EmptyCoroutineContext.INSTANCE);

        Interceptor() {
            // Registering under ContinuationInterceptor.Key is what lets a context lookup by that
            // key find this element.
            super(ContinuationInterceptor.Key);
        }

        @NotNull
        @Override
        public <T> Continuation<T> interceptContinuation(@NotNull Continuation<? super T> continuation) {
            // Ignores the continuation passed in and returns the shared wrapper. The double cast
            // is needed because Completion is a Continuation of Object, not of T.
            return (Continuation<T>) (Continuation<?>) wrapper;
        }

        @Override
        public void releaseInterceptedContinuation(@NotNull Continuation<?> continuation) {
        }
    }

    @Test
    public void createdCoroutineRunsOnResumeAndCompletes() {
        Completion completion = new Completion(EmptyCoroutineContext.INSTANCE);
        List<Object> receivers = new ArrayList<>();
        Function2<Object, Continuation<Object>, Object> function = (receiver, continuation) -> {
            receivers.add(receiver);
            return "done " + receiver;
        };

        // createCoroutine only builds the coroutine. The body runs on the first resume, which is
        // why no receiver is recorded before resumeWith, and then "done job" is forwarded to the
        // completion.
        Continuation<Unit> coroutine = CoroutineUtils.createCoroutine(function, "job", completion);
        assertEquals(0, receivers.size());
        coroutine.resumeWith(Unit.INSTANCE);

        assertEquals(List.of("job"), receivers);
        assertEquals(List.of("done job"), completion.results);
    }

    @Test
    public void suspendedCoroutineDoesNotCompleteYet() {
        Completion completion = new Completion(EmptyCoroutineContext.INSTANCE);
        // Returning getCoroutineSuspended() tells the machinery that the body has suspended, so
        // the completion receives no result.
        Function2<Object, Continuation<Object>, Object> function = (receiver, continuation) -> CoroutineUtils.getCoroutineSuspended();

        CoroutineUtils.createCoroutine(function, null, completion).resumeWith(Unit.INSTANCE);

        assertEquals(0, completion.results.size());
    }

    @Test
    public void interceptHandsTheCoroutineToTheContextsInterceptor() {
        Interceptor interceptor = new Interceptor();
        Completion completion = new Completion(interceptor);
        // intercept asks the completion's context for its interceptor. Here that yields the
        // wrapper, and with an empty context the coroutine itself comes back.
        Continuation<Object> coroutine = CoroutineUtils.createCoroutine((receiver, continuation) -> null, null, completion);

        assertSame(interceptor.wrapper, CoroutineUtils.intercept(coroutine));
        Continuation<Object> plain = CoroutineUtils.createCoroutine((receiver, continuation) -> null, null, new Completion(EmptyCoroutineContext.INSTANCE));
        assertSame(plain, CoroutineUtils.intercept(plain));
    }

    @Test
    public void receiverFunctionGetsReceiverParamAndCompletion() {
        Completion completion = new Completion(EmptyCoroutineContext.INSTANCE);
        // createCoroutineWithReceiver calls the function at once, passing the completion itself as
        // the continuation, and returns its value directly: "list" and 3 give "list:3", and null
        // passes through.
        Function3<Object, Object, Continuation<Object>, Object> function = (receiver, param, continuation) -> {
            assertSame(completion, continuation);
            return receiver + ":" + param;
        };

        assertEquals("list:3", CoroutineUtils.createCoroutineWithReceiver(function, "list", 3, completion));
        assertNull(CoroutineUtils.createCoroutineWithReceiver((r, p, c) -> null, "list", 3, completion));
    }
}
