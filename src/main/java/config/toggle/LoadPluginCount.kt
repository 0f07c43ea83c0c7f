/*
 * Restores a plugin item's count from SharedPreferences, reading the same count_plugin_ key the
 * increment and reset objects use. A missing key gives 0.
 */
package config.toggle

import android.content.SharedPreferences
import pluginconfig.ConfigItem

/**
 * 从本地读取某项插件监控点的日志总量
 */
internal class LoadPluginCount(private val preferences: SharedPreferences) : (ConfigItem) -> Unit {

    override fun invoke(config: ConfigItem) {
        config.count =  preferences.getInt("count_plugin_${config.pluginName}", 0)
    }
}
