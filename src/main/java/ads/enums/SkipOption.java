package ads.enums;

/**
 * Designates whether an ad can be skipped
 */
public enum SkipOption {
    /**
     * getValue returns the code given here, which matches the ordinal.
     */
    NO_SKIP(0),

    SKIP(1);

    private final int value;

    SkipOption(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
