/*
 * Base type for keyed cache entries: each has a mutable value and a subclass-defined validity
 * test.
 */
package app.device

abstract class CacheEntry(val key: String) {
    open var value: Any? = null

    abstract fun isValid(): Boolean
}
