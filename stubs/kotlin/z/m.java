// Stands in for the sequence operations of the shrunk Kotlin library; kotlin-stdlib does the work.
package kotlin.z;

import java.util.List;

import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public class m {
    public static <T> Iterable<T> f(e_2<? extends T> sequence) {
        return SequencesKt.asIterable((e_2<T>) sequence);
    }

    /** Throws NoSuchElementException when the sequence is empty. */
    public static <T> T i(e_2<? extends T> sequence) {
        return SequencesKt.first((e_2<T>) sequence);
    }

    /** Maps lazily: transform runs as the result is iterated. */
    public static <T, R> e_2<R> j(e_2<? extends T> sequence, kotlin.v.c.l<? super T, ? extends R> transform) {
        Sequence<R> mapped = SequencesKt.map(sequence, transform);
        return mapped::iterator;
    }

    public static <T> List<T> l(e_2<? extends T> sequence) {
        return SequencesKt.toList((e_2<T>) sequence);
    }
}
