// Stands in for the job functions of the shrunk kotlinx.coroutines; kotlinx-coroutines-core does
// the work.
package kotlinx.coroutines;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;

public final class a1 {
    /** Cancels the context's job with cause; a context without a job is left alone. */
    public static void a(CoroutineContext context, CancellationException cause) {
        JobKt.cancel(context, cause);
    }
}
