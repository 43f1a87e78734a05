package ads.enums;

/**
 * Designates the screen position of creative
 */
public enum ScreenPosition {
    /**
     * getValue returns these codes (1, 3, 7), not the ordinal.
     */
    ABOVE_THE_FOLD(1),

    BELOW_THE_FOLD(3),

    FULLSCREEN(7);

    private final int value;

    ScreenPosition(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
