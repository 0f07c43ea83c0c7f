/*
 * Decides whether a plugin's event is sampled by combining its per-plugin count limit with a
 * random draw against its sample rate.
 */
package config.toggle

import com.tencent.rmonitor.base.config.ConfigProxy
import pluginconfig.ConfigCenter

internal object PluginSampler {

    // 当前日期（自 1970-01-01 起的天数）
    val dayIndex = Math.rint((System.currentTimeMillis() / (1000 * 60 * 60 * 24)).toDouble()).toLong()

    var sampleOverride = 0

    fun isSampled(plugin: Int): Boolean {
        // Example: with the count under the limit and sampleRate 0.1, about one call in ten
        // returns true. A missing item gives rate 0, so it always returns false.
        return isUnderLimit(plugin) && Math.random() < (ConfigCenter.instance.findItem(plugin)?.config?.sampleRate ?: 0f)
    }

    fun isUnderLimit(plugin: Int): Boolean {
        // A count of 99 with maxCount 100 passes, and 100 fails. Any result that is not a Boolean
        // counts as over the limit.
        val config = ConfigCenter.instance.runOnItem(plugin) {
            it.count < it.config.maxCount
        } as? Boolean
        return config ?: false
    }

    /**
     * The plugin's configured threshold. Any failure while looking up the plugin's config falls
     * back to 200.
     */
    fun getThreshold(plugin: Int): Int {
        return try {
            ConfigProxy.config.a(plugin).c.threshold.toInt()
        } catch (t: Throwable) {
            200
        }
    }
}
