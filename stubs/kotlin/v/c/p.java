// Stands in for kotlin.jvm.functions.Function2 as the shrunk library names it.
package kotlin.v.c;

public interface p<P1, P2, R> extends kotlin.jvm.functions.Function2<P1, P2, R> {
}
