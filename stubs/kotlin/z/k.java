// Stands in for the sequence sources of the shrunk Kotlin library; kotlin-stdlib does the work.
package kotlin.z;

import java.util.Iterator;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public class k {
    /** A sequence over iterator that can be iterated once. */
    public static <T> Sequence<T> c(Iterator<? extends T> iterator) {
        return SequencesKt.asSequence(iterator);
    }

    /** seed, next(seed), ... until next answers null. */
    public static <T> Sequence<T> e(T seed, Function1<? super T, ? extends T> next) {
        return SequencesKt.generateSequence(seed, next);
    }
}
