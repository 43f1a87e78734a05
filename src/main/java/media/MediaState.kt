package media

/**
 * Where a native ad's media stands: still loading, ready on screen, or failed.
 */
enum class MediaState { Loading, Ready, Failed }
