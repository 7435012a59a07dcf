package kotlin.z;

import java.util.Iterator;
import java.util.List;

import kotlin.q;
import kotlin.v.c.p;

/**
 * Each method forwards unchanged to the static of the same name in i, k or m. Nothing is added or
 * checked here, so all rules and edge cases come from the target.
 */
public final class h_2 extends m {
   public static <T> e_2<T> b(p<? super g_2<? super T>, ? super kotlin.t.d_2<? super q>, ? extends Object> block) {
      return i.b(block);
   }

   public static <T> e_2<T> c(Iterator<? extends T> $this$asSequence) {
      return k.c($this$asSequence);
   }

   public static <T> e_2<T> e(T seedFunction, kotlin.v.c.l<? super T, ? extends T> nextFunction) {
      return k.e(seedFunction, nextFunction);
   }

   public static <T> Iterable<T> f(e_2<? extends T> $this$asIterable) {
      return m.f($this$asIterable);
   }

   public static <T> T i(e_2<? extends T> $this$first) {
      return m.i($this$first);
   }

   public static <T, R> e_2<R> j(e_2<? extends T> $this$map, kotlin.v.c.l<? super T, ? extends R> transform) {
      return m.j($this$map, transform);
   }

   public static <T> List<T> l(e_2<? extends T> $this$toList) {
      return m.l($this$toList);
   }
}
