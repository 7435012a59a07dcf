// Stands in for the sequence builder of the shrunk Kotlin library; kotlin-stdlib does the work.
package kotlin.z;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequenceScope;
import kotlin.sequences.SequencesKt;

public class i {
    /** A lazy sequence: block runs when the sequence is iterated, and yields values through its scope. */
    public static <T> Sequence<T> b(Function2<? super SequenceScope<? super T>, ? super Continuation<? super Unit>, ? extends Object> block) {
        return SequencesKt.sequence(block);
    }
}
