/*
 * Stores enums in Bundles and Intents as their ordinals and turns byte counts into short size
 * text. The other methods only forward to putEnum, formatSize or the logger.
 */
package app.util

import android.content.Intent
import android.os.Bundle
import app.log.Logger2
import java.util.Locale

/**
 * 页面参数与大小文案的工具：枚举按序号存入，读取方用 getInt 后按序号取回，null 存为 -1。
 */
object BundleUtils {

    fun putEnum(bundle: Bundle, key: String, value: Enum<*>?) {
        bundle.putInt(key, value?.ordinal ?: -1)
    }

    fun put(bundle: Bundle, key: String, value: Enum<*>?) = putEnum(bundle, key, value)

    fun putValue(bundle: Bundle, key: String, value: Enum<*>?) = putEnum(bundle, key, value)

    /**
     * Unlike putEnum, this takes a non-null value, so -1 is never written here.
     */
    fun putEnumExtra(intent: Intent, key: String, value: Enum<*>) {
        intent.putExtra(key, value.ordinal)
    }

    /** 例如 1536 字节、2 位小数为 "1.50KB" */
    fun formatSize(size: Long, digits: Int): String {
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        var value = size.toDouble()
        var unit = 0
        // Divides by 1024 until the value drops below 1024 or the unit reaches TB; for example
        // 5,000,000 bytes gives about 4.77 at MB.
        while (value >= 1024 && unit < units.size - 1) {
            value /= 1024
            unit++
        }
        // Plain bytes print without decimals, for example 512 gives "512B"; Locale.US keeps a dot
        // as the decimal separator.
        return if (unit == 0) "$size${units[0]}" else String.format(Locale.US, "%.${digits}f%s", value, units[unit])
    }

    fun formatFileSize(size: Long, digits: Int) = formatSize(size, digits)

    fun logError(tag: String, msg: String) = Logger2.logError(tag, msg)
}
