/*
 * Reports the device's thermal state as a ThermalLevel value, reading
 * PowerManager.currentThermalStatus on Android Q and later. When the status cannot be read, NORMAL
 * is reported; an exception on that path yields null.
 */
package app.ads

import android.content.Context
import android.os.PowerManager
import domain.ThermalStatusSource

class ThermalStatusProvider(private val context: Context) : ThermalStatusSource {

    private val powerManager: PowerManager? =
        context.getSystemService(Context.POWER_SERVICE) as? PowerManager

    override fun getThermalStatus(): Int? = thermalStatusOrNormal()

    /**
     * A null from readThermalStatus, meaning pre-Q or no PowerManager, becomes NORMAL; the outer
     * runCatching turns any exception into null.
     */
    private fun thermalStatusOrNormal(): Int? =
        runCatching { readThermalStatus() ?: ThermalLevel.NORMAL.value }.getOrNull()

    private fun readThermalStatus(): Int? {
        if (!DefaultAndroidVersion().isAtLeastQ()) return null

        val pm = powerManager ?: return null

        return runCatching {
            // Seven platform statuses fold into four levels; any other value maps to NONE.
            when (pm.currentThermalStatus) {
                PowerManager.THERMAL_STATUS_NONE -> ThermalLevel.LOWEST.value
                PowerManager.THERMAL_STATUS_LIGHT,
                PowerManager.THERMAL_STATUS_MODERATE -> ThermalLevel.NORMAL.value

                PowerManager.THERMAL_STATUS_SEVERE -> ThermalLevel.HIGH.value

                PowerManager.THERMAL_STATUS_CRITICAL,
                PowerManager.THERMAL_STATUS_EMERGENCY,
                PowerManager.THERMAL_STATUS_SHUTDOWN -> ThermalLevel.HIGHEST.value

                else -> ThermalLevel.NONE.value
            }
        }.getOrNull()
    }
}
