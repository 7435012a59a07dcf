// Stands in for the ranges functions of the shrunk Kotlin library; kotlin-stdlib does the work.
package kotlin.x;

import java.util.NoSuchElementException;

import kotlin.random.Random;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

public class j {
    public static int a(int value, int minimumValue) {
        return RangesKt.coerceAtLeast(value, minimumValue);
    }

    public static long b(long value, long minimumValue) {
        return RangesKt.coerceAtLeast(value, minimumValue);
    }

    public static int c(int value, int maximumValue) {
        return RangesKt.coerceAtMost(value, maximumValue);
    }

    public static long d(long value, long maximumValue) {
        return RangesKt.coerceAtMost(value, maximumValue);
    }

    /** Throws IllegalArgumentException when minimumValue > maximumValue. */
    public static int e(int value, int minimumValue, int maximumValue) {
        return RangesKt.coerceIn(value, minimumValue, maximumValue);
    }

    public static IntRange f(int from, int to) {
        return new IntRange(from, to);
    }

    /** A random element drawn through random; NoSuchElementException when the progression is empty. */
    public static int g(IntProgression progression, Random random) {
        if (progression.isEmpty()) {
            throw new NoSuchElementException("Cannot get random in empty range: " + progression);
        }
        int count = (progression.getLast() - progression.getFirst()) / progression.getStep() + 1;
        return progression.getFirst() + progression.getStep() * random.nextInt(count);
    }

    public static IntProgression h(int from, int to) {
        return RangesKt.downTo(from, to);
    }
}
