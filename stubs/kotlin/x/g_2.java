// Stands in for kotlin.ranges.IntProgression as the shrunk library names it.
package kotlin.x;

public class g_2 extends kotlin.ranges.IntProgression {
    public g_2(int first, int last, int step) {
        super(first, last, step);
    }
}
