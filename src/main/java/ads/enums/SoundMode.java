package ads.enums;

/**
 * Designates soundMode, pick between ON_SCREEN and OFF_SCREEN
 */
public enum SoundMode {
    /**
     * getValue returns these codes (5 and 2), not the ordinal.
     */
    WITH_SOUND_ON_SCREEN(5),

    WITH_SOUND_OFF_SCREEN(2);

    private final int value;

    SoundMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
