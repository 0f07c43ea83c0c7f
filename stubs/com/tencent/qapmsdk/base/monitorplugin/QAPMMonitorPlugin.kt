// Stand-in for the QAPM performance SDK (com.tencent.qapmsdk): plain stand-in that monitors and sends nothing.
// Its plugin base.
package com.tencent.qapmsdk.base.monitorplugin

import com.tencent.qapmsdk.base.listener.IBaseListener

abstract class QAPMMonitorPlugin {
    abstract fun start()
    abstract fun stop()
    open fun clearUp() {}
    open fun setListener(listener: IBaseListener) {}
}

object PluginSwitch {
    /** No monitor plugin is switched on here. */
    fun isEnabled(pluginId: Int): Boolean = false
}
