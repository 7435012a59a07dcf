/*
 * Static entry points that each pass their arguments unchanged to the same-named static method of
 * the superclass j and return its result. Int and long values, IntRange, IntProgression and Random
 * flow straight through, and all behaviour, including any argument checks, lives in j.
 */
package kotlin.x;

import kotlin.random.Random;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;

public final class h_2 extends j {
   public static int a(int a, int b) {
      return j.a(a, b);
   }

   public static long b(long a, long b) {
      return j.b(a, b);
   }

   public static int c(int a, int b) {
      return j.c(a, b);
   }

   public static long d(long a, long b) {
      return j.d(a, b);
   }

   public static int e(int $this$coerceIn, int minimumValue, int maximumValue) {
      return j.e($this$coerceIn, minimumValue, maximumValue);
   }

   public static IntRange f(int $this$rangeTo, int that) {
      return j.f($this$rangeTo, that);
   }

   public static int g(IntProgression $this$random, Random random) {
      return j.g($this$random, random);
   }

   public static IntProgression h(int $this$downTo, int to) {
      return j.h($this$downTo, to);
   }
}
