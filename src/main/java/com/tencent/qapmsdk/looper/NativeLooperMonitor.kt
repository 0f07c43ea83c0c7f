/*
 * Connects native looper reporting to the monitor plugin lifecycle. start installs CustomReport
 * only when the high-CPU launch bit is set, and stop uninstalls it.
 */
package com.tencent.qapmsdk.looper

import com.tencent.qapmsdk.base.config.PerfConfig
import com.tencent.qapmsdk.base.config.SDKConfig
import com.tencent.qapmsdk.base.listener.IBaseListener
import com.tencent.qapmsdk.base.monitorplugin.QAPMMonitorPlugin
import com.tencent.qapmsdk.looper.custom.CustomReport

class NativeLooperMonitor : QAPMMonitorPlugin() {

    override fun start() {
        // Infix and binds tighter than <=, so this tests whether the masked bits are positive.
        if (SDKConfig.LAUNCH_SWITCH and PerfConfig.HighCpu.launchSwitch <= 0) return
        CustomReport.install()
    }

    override fun stop() {
        CustomReport.uninstall()
    }

    override fun clearUp() {
    }

    override fun setListener(listener: IBaseListener) {

    }
}
