/*
 * In-memory entry that is valid while count is below limit; nothing persists it.
 */
package app.device

class CounterEntry(key: String, val limit: Int) : CacheEntry(key) {
    var count = 0

    override fun isValid() = count < limit
}
