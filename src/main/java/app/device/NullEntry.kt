/*
 * In-memory entry that stays valid only until a non-null value is set.
 */
package app.device

class NullEntry(key: String) : CacheEntry(key) {
    override fun isValid() = value == null
}
