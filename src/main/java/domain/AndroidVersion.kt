package domain

/**
 * The platform version the SDK runs on (DefaultAndroidVersion).
 */
interface AndroidVersion {
    fun isAtLeastQ(): Boolean
}
