/*
 * Maps each key, in insertion order, to an InstanceMode, a value-producing lambda and a count.
 * addEntry fills all three maps under the same key and returns the builder so calls can be
 * chained.
 */
package app.device

import android.annotation.SuppressLint
import android.content.Context

@SuppressLint("MissingPermission", "HardwareIds", "QueryPermissionsNeeded")
class CacheBuilder(val context: Context) {
    var sharedPrefsCache: SharedPreferencesCache? = null

    val cacheTypes = LinkedHashMap<String, InstanceMode>()
    val getValueFunctions = LinkedHashMap<String, () -> Any?>()
    val counts = LinkedHashMap<String, Int>()
    val typedValues = LinkedHashMap<String, Any?>()

    fun addEntry(key: String, cacheType: InstanceMode, getValue: () -> Any?): CacheBuilder {
        cacheTypes[key] = cacheType
        getValueFunctions[key] = getValue
        // Each call resets the count to 1, so registering a key again replaces its mode and lambda
        // and does not add to its count.
        counts[key] = 1
        return this
    }
}
