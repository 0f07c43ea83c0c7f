/*
 * Applies the fixed ConfigAction given at construction to the config of each item it is invoked
 * with.
 */
package config.toggle

import action.ConfigAction
import pluginconfig.ConfigItem

internal class ReportAction(private val action: ConfigAction) : (ConfigItem) -> Unit {

    override fun invoke(config: ConfigItem) {
        config.config.applyAction(action)
    }
}
