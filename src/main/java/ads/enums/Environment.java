package ads.enums;

/**
 * Designates an environment to be used
 */
public enum Environment {
    /**
     * fromIndex picks by declaration position, not by these values, so index 0 gives DEV and 4
     * gives DEV.
     */
    DEV(-1),

    PRODUCTION(0),

    STAGING(1),

    UITESTING(2);

    private final int value;

    Environment(int value) {
        this.value = value;
    }

    /**
     * Get {@link Environment} for a given position index
     *
     * @param index position index
     * @return {@link Environment}
     */
    public static Environment fromIndex(int index) {
        // A negative index passes this check and makes the array access throw
        // ArrayIndexOutOfBoundsException.
        if (index < Environment.values().length) {
            return Environment.values()[index];
        }

        return DEV;
    }
}
