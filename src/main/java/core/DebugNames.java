package core;

/**
 * Names used in debug strings: an object's simple class name and its identity hash in hex.
 */
public final class DebugNames {
    private DebugNames() {
    }

    public static String classSimpleName(Object value) {
        return value.getClass().getSimpleName();
    }

    public static String hexAddress(Object value) {
        return Integer.toHexString(System.identityHashCode(value));
    }
}
