package kotlin.x;

/**
 * Every method forwards its arguments unchanged to the static of the same name in j, so results
 * and edge cases are those of j.
 */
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

   public static e_2 f(int $this$rangeTo, int that) {
      return j.f($this$rangeTo, that);
   }

   public static int g(g_2 $this$random, kotlin.w.c_2 random) {
      return j.g($this$random, random);
   }

   public static g_2 h(int $this$downTo, int to) {
      return j.h($this$downTo, to);
   }
}
