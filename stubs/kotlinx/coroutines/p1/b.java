// Stands in for the flow builders of the shrunk kotlinx.coroutines; kotlinx-coroutines-core does
// the work.
package kotlinx.coroutines.p1;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

public final class b {
    /** A flow that emits the source's elements in order each time it is collected. */
    public static <T> Flow<T> a(c_2<T> source) {
        return FlowKt.asFlow(source);
    }
}
