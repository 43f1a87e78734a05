package core

/**
 * A loaded ad that is torn down with its owner.
 */
interface AdLifecycle {
    fun destroy()
}
