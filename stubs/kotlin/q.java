// Stands in for kotlin.Unit as the shrunk library names it: only a type here.
package kotlin;

public final class q {
    private q() {
    }
}
