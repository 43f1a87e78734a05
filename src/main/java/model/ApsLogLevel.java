package model;

/**
 * Log levels from the most to the least verbose; a level logs what is at or above it.
 */
public enum ApsLogLevel {
    Debug(0),
    Info(1),
    Warn(2),
    Error(3),
    Off(4);

    private final int value;

    ApsLogLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
