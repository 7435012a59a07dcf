// Stands in for kotlin.coroutines.Continuation as the shrunk library names it.
package kotlin.t;

public interface d_2<T> extends kotlin.coroutines.Continuation<T> {
}
