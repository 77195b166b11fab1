package functions;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function3;

/**
 * A suspend function with a receiver and one parameter, invoked as (receiver, param, completion).
 */
public interface ReceiverFunction extends Function3<Object, Object, Continuation<Object>, Object> {
}
