/*
 * Calls Kotlin and kotlinx.coroutines library code directly from Java: ranges and random draws,
 * lazy sequences, job cancellation and a flow built from an iterable. Suspend functions are called
 * the Java way, with an explicit Continuation argument. A returned COROUTINE_SUSPENDED marker
 * means the call will resume later through that continuation.
 */
package kotlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.CancellationException;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.random.Random;
import kotlin.random.RandomKt;
import kotlin.sequences.Sequence;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.z0;
import kotlinx.coroutines.flow.Flow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Under Robolectric too: kotlin.random looks for android.os.Build, which only works in its sandbox. */
@RunWith(RobolectricTestRunner.class)
public class LibraryFragmentsTest {

    /**
     * Copies any Iterable into a list in iteration order, so a progression can be compared with
     * List.of.
     */
    private static List<Integer> elements(Iterable<Integer> progression) {
        List<Integer> list = new ArrayList<>();
        progression.forEach(list::add);
        return list;
    }

    @Test
    public void rangesCoerceBuildAndDraw() {
        assertEquals(5, kotlin.x.h_2.a(3, 5));
        assertEquals(5L, kotlin.x.h_2.b(3L, 5L));
        assertEquals(5, kotlin.x.h_2.c(7, 5));
        assertEquals(3L, kotlin.x.h_2.d(3L, 5L));
        assertEquals(5, kotlin.x.h_2.e(9, 1, 5));
        assertEquals(1, kotlin.x.h_2.e(-4, 1, 5));
        // Bounds given in the order 5, 1 must be rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> kotlin.x.h_2.e(3, 5, 1));
        assertEquals(List.of(2, 3, 4, 5), elements(kotlin.x.h_2.f(2, 5)));
        assertEquals(List.of(5, 4, 3, 2), elements(kotlin.x.h_2.h(5, 2)));

        // A fixed seed makes the draws repeat from run to run, and 200 draws from the seven values
        // 2 to 8 are expected to hit each value at least once.
        Random random = RandomKt.Random(42);
        Set<Integer> drawn = new HashSet<>();
        for (int i = 0; i < 200; i++) {
            drawn.add(kotlin.x.h_2.g(kotlin.x.h_2.h(8, 2), random));
        }
        assertEquals(Set.of(2, 3, 4, 5, 6, 7, 8), drawn);
        // The progression built from 5 and 2 is expected to be empty, so drawing from it must
        // throw NoSuchElementException.
        assertThrows(NoSuchElementException.class, () -> kotlin.x.h_2.g(kotlin.x.h_2.f(5, 2), random));
    }

    @Test
    public void sequencesAreLazyAndFollowTheirSources() {
        // A one-element array acts as a mutable counter, since the lambda may only capture
        // effectively final locals.
        int[] runs = {0};
        Sequence<Integer> built = kotlin.z.h_2.b((scope, continuation) -> {
            runs[0]++;
            // yield either suspends or returns at once. The inner continuation yields 2 when the
            // consumer asks for more, and resumes the block's own continuation only if that second
            // yield did not suspend.
            return scope.yield(1, new Continuation<Unit>() {
                @Override
                public CoroutineContext getContext() {
                    return continuation.getContext();
                }

                @Override
                public void resumeWith(Object result) {
                    if (scope.yield(2, continuation) != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                        continuation.resumeWith(result);
                    }
                }
            });
        });
        Sequence<Integer> tenfold = kotlin.z.h_2.j(built, value -> value * 10);
        // Still 0 after building and mapping: no element is produced until the sequence is
        // consumed.
        assertEquals(0, runs[0]);
        assertEquals(List.of(10, 20), kotlin.z.h_2.l(tenfold));
        // Exactly 1 after both values are read, so the block ran once and was resumed, not
        // restarted.
        assertEquals(1, runs[0]);

        // The function returns null from 8 on, which ends the sequence after 1, 2, 4, 8.
        Sequence<Integer> doubling = kotlin.z.h_2.e(1, value -> value < 8 ? value * 2 : null);
        assertEquals(List.of(1, 2, 4, 8), elements(kotlin.z.h_2.f(doubling)));

        Sequence<String> once = kotlin.z.h_2.c(List.of("a", "b").iterator());
        assertEquals("a", kotlin.z.h_2.i(once));
        // The sequence wraps a single iterator, so a second iteration must fail with
        // IllegalStateException.
        assertThrows(IllegalStateException.class, once::iterator);
        assertThrows(NoSuchElementException.class, () -> kotlin.z.h_2.i(kotlin.z.h_2.c(Collections.emptyIterator())));
    }

    @Test
    public void cancelStopsTheContextsJobOnly() {
        Job job = JobKt.Job(null);
        z0.a(job, new CancellationException("stop"));
        assertTrue(job.isCancelled());
        // A context that has no job must be accepted without throwing, and nothing else is
        // checked.
        z0.a(EmptyCoroutineContext.INSTANCE, new CancellationException("stop"));
    }

    @Test
    public void asFlowEmitsTheSourceInOrder() throws InterruptedException {
        // The source is unsorted, so the expected 3, 1, 2 shows that the flow keeps the iterable's
        // order.
        Flow<Integer> flow = kotlinx.coroutines.p1.a.a(() -> List.of(3, 1, 2).iterator());
        List<Integer> emitted = new ArrayList<>();
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) ->
                flow.collect((value, next) -> {
                    emitted.add(value);
                    return Unit.INSTANCE;
                }, continuation));
        assertEquals(List.of(3, 1, 2), emitted);
    }
}
