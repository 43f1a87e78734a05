package nativead

/**
 * Told by a native media view model when its media is first shown.
 */
interface MediaEventListener {
    fun onAdShown()
}
