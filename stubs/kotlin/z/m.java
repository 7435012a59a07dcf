// Stands in for the sequence operations of the shrunk Kotlin library; kotlin-stdlib does the work.
package kotlin.z;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public class m {
    public static <T> Iterable<T> f(Sequence<? extends T> sequence) {
        return SequencesKt.asIterable(sequence);
    }

    /** Throws NoSuchElementException when the sequence is empty. */
    public static <T> T i(Sequence<? extends T> sequence) {
        return SequencesKt.first(sequence);
    }

    /** Maps lazily: transform runs as the result is iterated. */
    public static <T, R> Sequence<R> j(Sequence<? extends T> sequence, Function1<? super T, ? extends R> transform) {
        return SequencesKt.map(sequence, transform);
    }

    public static <T> List<T> l(Sequence<? extends T> sequence) {
        return SequencesKt.toList(sequence);
    }
}
