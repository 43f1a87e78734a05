/*
 * Static helpers for coroutine dispatchers: one rejects a bad parallelism level, and one gives a
 * dispatcher a name that only its toString shows.
 */
package internal;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;

public final class ParallelismUtils {
    private ParallelismUtils() {
    }

    public static void checkParallelism(int parallelism) {
        if (parallelism < 1) {
            // The smallest accepted level is 1; 0 or any negative value throws.
            throw new IllegalArgumentException("Expected positive parallelism level, but got " + parallelism);
        }
    }

    /**
     * The dispatcher itself when name is null, else a view of it that only carries the name.
     */
    public static CoroutineDispatcher withName(CoroutineDispatcher dispatcher, String name) {
        if (name == null) {
            return dispatcher;
        }
        // Both dispatch paths forward to the wrapped dispatcher, so work runs exactly where it ran
        // before naming.
        return new CoroutineDispatcher() {
            @Override
            public void dispatch(CoroutineContext context, Runnable block) {
                dispatcher.dispatch(context, block);
            }

            @Override
            public void dispatchYield(CoroutineContext context, Runnable block) {
                dispatcher.dispatchYield(context, block);
            }

            @Override
            public String toString() {
                return name;
            }
        };
    }
}
