/*
 * Wraps one named MMKV instance with typed getters and setters, and instances built with different
 * names keep separate data. MMKV.initialize, called through init, has to run before any instance
 * is built, because the prefs field is created in the constructor.
 */
package app.store

import android.content.Context
import com.tencent.mmkv.MMKV

/**
 * 按名称分开的键值存储（MMKV）。
 */
class CollectionStore(name: String = "default") {
    val prefs: MMKV = MMKV.mmkvWithID(name)

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean = prefs.getBoolean(key, defaultValue)

    fun setBoolean(key: String, value: Boolean) {
        prefs.putBoolean(key, value)
    }

    fun getInt(key: String, defaultValue: Int = 0): Int = prefs.getInt(key, defaultValue)

    fun setInt(key: String, value: Int) {
        prefs.putInt(key, value)
    }

    fun putString(key: String, value: String?) {
        prefs.putString(key, value)
    }

    /**
     * Returns null when the key is absent.
     */
    fun getString(key: String): String? = prefs.getString(key, null)

    fun getLong(key: String, defaultValue: Long): Long = prefs.getLong(key, defaultValue)

    /**
     * Reads the same entries as getString, so values written by setValue and by putString share
     * keys.
     */
    fun getValue(key: String): String? = prefs.getString(key, null)

    fun setValue(key: String, value: String?) = putString(key, value)

    fun clear() {
        prefs.clear()
    }

    companion object {
        fun init(context: Context) {
            MMKV.initialize(context)
        }
    }
}
