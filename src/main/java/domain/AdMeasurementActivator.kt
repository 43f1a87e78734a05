package domain

/**
 * Activates the Open Measurement SDK (OmidActivator).
 */
interface AdMeasurementActivator {
    suspend fun activate()
}
