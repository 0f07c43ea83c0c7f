/*
 * Entry that keeps its value and a use count in a KeyValueStore under the key and
 * key_currentCount. It is valid while that count is below maxCount.
 */
package app.device

class CountEntry(key: String, val cache: KeyValueStore, val maxCount: Int) : CacheEntry(
    key = key
) {
    override var value: Any? = null
        set(newValue) {
            newValue?.let { cache.put(key, it) }
            field = newValue
        }

    var currentCount = 0

    init {
        value = cache.get(key)
        // A missing or non-Int stored count starts at 0; with maxCount 3, a stored 3 makes isValid
        // false.
        saveCurrentCount(cache.get("${key}_currentCount") as? Int ?: 0)
    }

    override fun isValid(): Boolean {
        return currentCount < maxCount
    }

    fun saveCurrentCount(count: Int) {
        cache.put("${key}_currentCount", count)
        currentCount = count
    }
}
