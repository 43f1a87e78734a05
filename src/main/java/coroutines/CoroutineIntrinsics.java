package coroutines;

abstract class CoroutineIntrinsics {
    /**
     * Returns the standard library's COROUTINE_SUSPENDED marker, unchanged.
     */
    public static Object getCOROUTINE_SUSPENDED() {
        return kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }
}
