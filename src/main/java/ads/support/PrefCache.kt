package ads.support

import java.util.HashMap

/** Caches values in memory. */
class PrefCache private constructor() {

    /**
     * Single process-wide instance, since the constructor is private.
     */
    companion object {
        @JvmField
        val instance = PrefCache()
    }

    private val store: MutableMap<String, Any> = HashMap()

    @Synchronized
    fun hasKey(key: String): Boolean = store.containsKey(key)

    /**
     * Retrieves a value from the cache for a given key and type. If the key is not present, null
     * is returned; if the type of the object does not match, an exception is thrown.
     * @param key The key for which to obtain a value.
     * @param type The expected type for the value.
     * @return The cached value.
     */
    @Synchronized
    fun getStoredValue(key: String, type: Class<*>): Any? {
        if (store.containsKey(key)) {
            val value = store[key]

            if (value != null) {
                // Primitive types are matched against their boxed values.
                if ((value is Long && type == Long::class.javaPrimitiveType)
                    || ((value is Float && type == Float::class.javaPrimitiveType))
                    || ((value is Boolean && type == Boolean::class.javaPrimitiveType))
                    || ((value is Int && type == Int::class.javaPrimitiveType))
                    || ((value is String && type == String::class.java)) || (type == value::class.java)) {
                    return value
                }
                // Reached when the stored value's class does not match the requested one, e.g. an
                // Int stored but the primitive long requested.
                throw IllegalArgumentException("Default and storage type are not same")
            }
        }
        // An absent key returns null rather than throwing.
        return null
    }

    /**
     * Retrieves a value from the cache for a given key and type. If no value exists, the default
     * value is returned.
     * @param key The key for which to obtain a value.
     * @param clazz The expected type for the value.
     * @return The cached value or the default.
     */
    @Synchronized
    fun getValueOrDefault(key: String, clazz: Class<*>): Any? {
        // A stored value always wins, and a type mismatch still throws instead of falling back to
        // a default.
        if (store.containsKey(key)) {
            return getStoredValue(key, clazz)
        }

        // Return default object for string, bool, int, long, float, or Set<String> type.
        return if (clazz.isAssignableFrom(String::class.java) || clazz.isAssignableFrom(Set::class.java) || clazz.isAssignableFrom(String.Companion.javaClass) || (clazz == String::class.java)) {
            // Absent key: null for String or Set, false for Boolean, 0L for Long, 0 for Int, 0f
            // for Float, else null.
            null
        } else if (clazz.isAssignableFrom(Boolean::class.javaPrimitiveType) || clazz.isAssignableFrom(Boolean.Companion.javaClass) || (clazz == Boolean::class.javaObjectType)) {
            false
        } else if (clazz.isAssignableFrom(Long::class.javaPrimitiveType) || clazz.isAssignableFrom(Long.Companion.javaClass) || clazz == Long::class.javaObjectType) {
            0L
        } else if (clazz.isAssignableFrom(Int::class.javaPrimitiveType) || clazz.isAssignableFrom(Int.Companion.javaClass) || clazz == Int::class.javaObjectType) {
            0
        } else if (clazz.isAssignableFrom(Float::class.javaPrimitiveType) || clazz.isAssignableFrom(Float.Companion.javaClass) || clazz == Float::class.javaObjectType) {
            0f
        } else {
            null
        }
    }

    /**
     * A null put is ignored, so any earlier value for the key stays.
     */
    @Synchronized
    fun putValue(key: String, value: Any?) {
        // Null values are not cached.
        if (value != null) {
            store[key] = value
        }
    }

    @Synchronized
    fun removeValue(key: String) {
        // Removing an absent key does nothing.
        if (store.containsKey(key)) {
            store.remove(key)
        }
    }
}
