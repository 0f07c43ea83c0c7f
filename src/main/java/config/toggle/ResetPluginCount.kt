/*
 * Zeroes a plugin item's log count: it first hands 0 to BaseInfo.editor under the count_plugin_
 * key, then clears the in-memory value.
 */
package config.toggle

import com.tencent.rmonitor.base.meta.BaseInfo
import pluginconfig.ConfigItem

/**
 * 某项插件监控点的日志总量清零
 */
internal object ResetPluginCount : (ConfigItem) -> Unit {

    override fun invoke(config: ConfigItem) {
        BaseInfo.editor.b("count_plugin_${config.pluginName}", 0)
        BaseInfo.editor.a()
        config.count = 0
    }
}
