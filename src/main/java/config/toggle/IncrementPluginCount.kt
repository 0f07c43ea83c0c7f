/*
 * Adds one to a plugin item's log count and hands the new total to BaseInfo.editor under
 * count_plugin_ plus the plugin name.
 */
package config.toggle

import com.tencent.rmonitor.base.meta.BaseInfo
import pluginconfig.ConfigItem

/**
 * 某项插件监控点的日志总量累加
 */
internal object IncrementPluginCount : (ConfigItem) -> Unit {

    override fun invoke(config: ConfigItem) {
        config.count++
        BaseInfo.editor.b("count_plugin_${config.pluginName}", config.count)
        BaseInfo.editor.a()
    }
}
