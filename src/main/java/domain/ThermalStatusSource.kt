package domain

/**
 * The device's thermal status, null where the platform has none (ThermalStatusProvider).
 */
interface ThermalStatusSource {
    fun getThermalStatus(): Int?
}
