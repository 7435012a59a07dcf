// Stands in for kotlin.sequences.SequenceScope as the shrunk library names it; it hands each
// value to kotlin-stdlib's sequence builder.
package kotlin.z;

import kotlin.coroutines.Continuation;
import kotlin.q;
import kotlin.sequences.SequenceScope;

public final class g_2<T> {
    private final SequenceScope<T> scope;

    g_2(SequenceScope<T> scope) {
        this.scope = scope;
    }

    /**
     * Yields value to the sequence. The block returns what this returns (suspended), and
     * continuation is resumed when the next value is asked for.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Object a(T value, kotlin.t.d_2<? super q> continuation) {
        return scope.yield(value, (Continuation) continuation);
    }
}
