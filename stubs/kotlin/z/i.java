// Stands in for the sequence builder of the shrunk Kotlin library; kotlin-stdlib does the work.
package kotlin.z;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.q;
import kotlin.sequences.SequenceScope;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.v.c.p;

public class i {
    /** A lazy sequence: block runs when the sequence is iterated, and yields values through its scope. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> e_2<T> b(p<? super g_2<? super T>, ? super kotlin.t.d_2<? super q>, ? extends Object> block) {
        Sequence<T> sequence = SequencesKt.sequence((scope, continuation) -> {
            kotlin.t.d_2<q> next = new kotlin.t.d_2<q>() {
                @Override
                public CoroutineContext getContext() {
                    return continuation.getContext();
                }

                @Override
                public void resumeWith(Object result) {
                    ((Continuation) continuation).resumeWith(result);
                }
            };
            return ((p) block).invoke(new g_2<>((SequenceScope<T>) scope), next);
        });
        return sequence::iterator;
    }
}
