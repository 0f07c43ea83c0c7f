/*
 * Entry that keeps its value in a KeyValueStore and is valid only while no value has been loaded
 * or set.
 */
package app.device

class ValueEntry(key: String, val cache: KeyValueStore) : CacheEntry(key) {
    override var value: Any? = null
        set(newValue) {
            newValue?.let { cache.put(key, it) }
            field = newValue
        }

    init {
        value = cache.get(key)
    }

    override fun isValid() = value == null
}
