// Stands in for kotlinx.coroutines.flow.Flow as the shrunk library names it.
package kotlinx.coroutines.p1;

public interface e_2<T> extends kotlinx.coroutines.flow.Flow<T> {
}
