// Stands in for kotlin.random.Random as the shrunk library names it: a random source.
package kotlin.w;

public abstract class c_2 extends kotlin.random.Random {
}
