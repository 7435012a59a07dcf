// Stands in for kotlin.ranges.IntRange as the shrunk library names it: a progression with step 1.
package kotlin.x;

public class e_2 extends g_2 {
    public e_2(int first, int last) {
        super(first, last, 1);
    }
}
