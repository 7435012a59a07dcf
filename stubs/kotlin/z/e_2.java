// Stands in for kotlin.sequences.Sequence as the shrunk library names it.
package kotlin.z;

public interface e_2<T> extends kotlin.sequences.Sequence<T> {
}
