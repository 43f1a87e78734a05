/*
 * Ad roll kinds, each mapped to a fixed integer code that getValue returns.
 */
package ads.enums;

/**
 * Designates the ad roll type
 */
public enum AdRollType {

    POST_ROLL(-2),

    GENERIC_MID_ROLL(-1),

    PRE_ROLL(0),

    MID_ROLL(1);

    private final int value;

    AdRollType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
