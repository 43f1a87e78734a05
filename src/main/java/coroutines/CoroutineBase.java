/*
 * Public subclass through which the package-private CoroutineIntrinsics helpers become reachable.
 */
package coroutines;

public abstract class CoroutineBase extends CoroutineIntrinsics {
}
