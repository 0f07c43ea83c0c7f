/*
 * Entry that keeps its value and a list of timestamps in a KeyValueStore, with the list saved
 * under key_times as a comma-joined string. It is valid while fewer than maxTimes times are
 * recorded, or when the oldest recorded time has left timeWindow.
 */
package app.device

class TimesEntry(key: String, val cache: KeyValueStore, val maxTimes: Int, val timeWindow: Long) : CacheEntry(key) {
    override var value: Any? = null
        set(newValue) {
            newValue?.let { cache.put(key, it) }
            field = newValue
        }

    val times = ArrayList<Long>()

    init {
        value = cache.get(key)
        (cache.get("${key}_times") as String?)?.split(",")?.filter { it.isNotEmpty() }?.mapTo(times) { it.toLong() }
    }

    override fun isValid(): Boolean {
        // For example, with maxTimes 3, times [1000, 2000, 3000] and timeWindow 5000, a check at
        // 6000 drops 1000, saves the list and returns true, while a check at 5500 returns false.
        // Each call frees at most one slot.
        val valid = times.size < maxTimes
        // When full, the oldest time frees its slot once it has left the time window
        return valid || (times.first().let {
            val outOfTime = System.currentTimeMillis() - it >= timeWindow
            if (outOfTime) {
                times.removeAt(0)
                saveTimes()
                true
            } else {
                false
            }
        })
    }

    fun saveTimes() {
        // Builds "1000,2000" from [1000, 2000] by appending a comma after each time and then
        // trimming the last one.
        var string = ""
        times.forEach { string += "$it," }
        if (string.endsWith(",")) {
            string = string.substring(0, string.lastIndex)
        }
        cache.put("${key}_times", string)
    }

}
