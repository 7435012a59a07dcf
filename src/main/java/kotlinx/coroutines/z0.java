/*
 * Passes the coroutine context and the cancellation cause straight to a1.a; it returns nothing and
 * adds no checks.
 */
package kotlinx.coroutines;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;

public final class z0 {
   public static final void a(CoroutineContext $this$cancel, CancellationException cause) {
      a1.a($this$cancel, cause);
   }
}
