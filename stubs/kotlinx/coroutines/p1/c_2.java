// Stands in for a flow source of the shrunk kotlinx.coroutines: the elements a flow emits.
package kotlinx.coroutines.p1;

public interface c_2<T> extends Iterable<T> {
}
