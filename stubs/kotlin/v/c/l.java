// Stands in for kotlin.jvm.functions.Function1 as the shrunk library names it.
package kotlin.v.c;

public interface l<P1, R> extends kotlin.jvm.functions.Function1<P1, R> {
}
