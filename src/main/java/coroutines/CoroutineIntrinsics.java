package coroutines;

abstract class CoroutineIntrinsics extends IntrinsicsBase {
    /**
     * Returns the COROUTINE_SUSPENDED constant held by CoroutineState, unchanged.
     */
    public static Object getCOROUTINE_SUSPENDED() {
        return CoroutineState.COROUTINE_SUSPENDED;
    }
}
