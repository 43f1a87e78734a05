package app.ads

/**
 * The device's thermal state in four levels, NONE when the platform reports an unknown state.
 */
enum class ThermalLevel(val value: Int) {
    NONE(0),
    LOWEST(1),
    NORMAL(2),
    HIGH(3),
    HIGHEST(4),
}
