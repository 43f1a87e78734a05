package ads.enums;

/**
 * Designates screen mode, fullscreen / not fullscreen
 */
public enum ScreenMode {

    /**
     * getValue returns the code given here, which matches the ordinal.
     */
    NOT_FULLSCREEN(0),

    FULLSCREEN(1);

    private final int value;

    ScreenMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
