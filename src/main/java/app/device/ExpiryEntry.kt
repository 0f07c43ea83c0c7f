/*
 * Entry that keeps its value and last fetch time in a KeyValueStore. isValid is true once
 * expireMillis has passed since that time.
 */
package app.device

class ExpiryEntry(key: String, val cache: KeyValueStore, val expireMillis: Long) : CacheEntry(key) {
    override var value: Any? = null
        set(newValue) {
            newValue?.let { cache.put(key, it) }
            field = newValue
        }

    var lastGetTime = 0L

    init {
        value = cache.get(key)
        // With no stored time, lastGetTime stays 0 and the entry starts out valid. A stored time
        // must be a Long or the cast throws.
        cache.get("${key}_lastGetTime")?.let {
            saveLastGetTime(it as Long)
        }
    }

    override fun isValid(): Boolean {
        // For example, with expireMillis 1000 and lastGetTime 5000, the entry is valid at 6000 and
        // not at 5500.
        return System.currentTimeMillis() - lastGetTime >= expireMillis
    }

    fun saveLastGetTime(time: Long) {
        cache.put("${key}_lastGetTime", time)
        lastGetTime = time
    }
}
