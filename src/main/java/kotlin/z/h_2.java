/*
 * Static entry points that hand their arguments unchanged to another class and return its result:
 * b goes to i, c and e go to k, and the rest go to the superclass m. No method here adds logic, so
 * a Sequence, Iterable, List or element comes back exactly as the target builds it.
 */
package kotlin.z;

import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequenceScope;

public final class h_2 extends m {
   public static <T> Sequence<T> b(Function2<? super SequenceScope<? super T>, ? super Continuation<? super Unit>, ? extends Object> block) {
      return i.b(block);
   }

   public static <T> Sequence<T> c(Iterator<? extends T> $this$asSequence) {
      return k.c($this$asSequence);
   }

   /**
    * seedFunction is a plain T value, not a function, and it is passed to k.e as is.
    */
   public static <T> Sequence<T> e(T seedFunction, Function1<? super T, ? extends T> nextFunction) {
      return k.e(seedFunction, nextFunction);
   }

   public static <T> Iterable<T> f(Sequence<? extends T> $this$asIterable) {
      return m.f($this$asIterable);
   }

   public static <T> T i(Sequence<? extends T> $this$first) {
      return m.i($this$first);
   }

   public static <T, R> Sequence<R> j(Sequence<? extends T> $this$map, Function1<? super T, ? extends R> transform) {
      return m.j($this$map, transform);
   }

   public static <T> List<T> l(Sequence<? extends T> $this$toList) {
      return m.l($this$toList);
   }
}
