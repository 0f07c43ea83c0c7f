/*
 * Monitoring component contract: it exposes a device identifier and reports named events with
 * string parameters, exceptions with a message, and page states. It also switches a reporting
 * setting and starts and ends frame-drop checks by scene name.
 */
package com.tencent.dcloud.common.protocol.iblock

import app.service.ComponentLifecycle

interface IBMonitor : ComponentLifecycle {
    /**
     * 获取设备信息
     */
    val qimei: String

    fun sendBeaconEvent(eventName: String, params: Map<String, String>): Boolean

    fun reportBuglyException(throwable: Throwable, msg: String)

    fun reportPageState(state: Int, pageName: String?)

    fun startCheckDropFrame(sceneName: String)

    fun endCheckDropFrame(sceneName: String)

    fun setQAPMReportAll(value: String)
}
