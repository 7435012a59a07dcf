// Stands in for the sequence sources of the shrunk Kotlin library; kotlin-stdlib does the work.
package kotlin.z;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public class k {
    /** A sequence over iterator that can be iterated once. */
    public static <T> e_2<T> c(java.util.Iterator<? extends T> iterator) {
        Sequence<T> sequence = SequencesKt.asSequence((java.util.Iterator<T>) iterator);
        return sequence::iterator;
    }

    /** seed, next(seed), ... until next answers null. */
    public static <T> e_2<T> e(T seed, kotlin.v.c.l<? super T, ? extends T> next) {
        Sequence<T> sequence = SequencesKt.generateSequence(seed, next);
        return sequence::iterator;
    }
}
