/*
 * KeyValueStore backed by a private SharedPreferences file built from the builder's context. put
 * writes a primitive or String asynchronously through apply, and get reads back whatever is stored
 * under the key.
 */
package app.device

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

class SharedPreferencesCache(builder: CacheBuilder) : KeyValueStore {

    val preferences: SharedPreferences =
        builder.context.getSharedPreferences("sensitive_builder_file_name", Context.MODE_PRIVATE)

    @SuppressLint("CommitPrefEdits")
    override fun put(key: String, value: Any) {
        // Each put opens its own editor. A Double, a Set or any other type throws
        // IllegalArgumentException and is not stored.
        when (value) {
            is Int -> preferences.edit().putInt(key, value).apply()
            is Boolean -> preferences.edit().putBoolean(key, value).apply()
            is Float -> preferences.edit().putFloat(key, value).apply()
            is Long -> preferences.edit().putLong(key, value).apply()
            is String -> preferences.edit().putString(key, value).apply()
            else -> {
                throw IllegalArgumentException("$value type ${value::class.java} is not support, please invoke setCache() use custom cache")
            }
        }
    }

    override fun get(key: String): Any? {
        // Copies the whole preferences map on every call and returns null for an absent key.
        return preferences.all[key]
    }
}
