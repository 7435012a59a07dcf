// Stands in for kotlin.coroutines.CoroutineContext as the shrunk library names it.
package kotlin.t;

public interface f_2 extends kotlin.coroutines.CoroutineContext {
}
