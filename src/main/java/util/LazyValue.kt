package util

/**
 * A value built on the first getValue() and kept (kotlin's lazy, under the names the runtime's Java
 * components use).
 */
class LazyValue(init: () -> Any?) : Lazy<Any?> by lazy(init)

object LazyValues {
    @JvmStatic
    fun of(init: () -> Any?): LazyValue = LazyValue(init)
}
