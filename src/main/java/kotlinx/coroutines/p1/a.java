/*
 * Forwards its c_2 argument to b.a and returns the resulting Flow unchanged.
 */
package kotlinx.coroutines.p1;

import kotlinx.coroutines.flow.Flow;

public final class a {
   public static final <T> Flow<T> a(c_2<T> $this$asFlow) {
      return b.a($this$asFlow);
   }
}
