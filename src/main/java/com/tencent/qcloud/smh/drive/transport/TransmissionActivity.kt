/*
 * Hosts the transfer list screen, which is registered with the router under the transmission path
 * and inflated from its layout by BaseActivity. Each lifecycle override wraps the superclass call
 * in QAPM performance instrumentation: begin hooks run before super and end hooks run after it.
 * Entering the screen also sends a Beacon exposure event for the transfer list.
 */
package com.tencent.qcloud.smh.drive.transport

import android.os.Bundle
import android.view.KeyEvent
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import app.service.BeaconReporter

@QAPMInstrumented
@com.tencent.qcloud.router.annotation.Route(path = "/biz_transport_impl/transmission")
class TransmissionActivity(
) : BaseActivity(R.layout.biz_transport_impl_activity_transmission, false) {

    /**
     * Hands pendingUris to the base callback before super.onDestroy tears the activity down.
     */
    override fun onDestroy() {
        BaseActivity.defaultUriCallback(this, pendingUris)
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate, so base-class setup counts toward the measured
        // creation time.
        QAPMTraceEngine.startTracing(TransmissionActivity::class.java.name)
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(
            keyCode,
            TransmissionActivity::class.java.name
        )
        return super.onKeyDown(keyCode, event)
    }

    override fun initData2(bundle: Bundle?) {
    }

    /**
     * Adds no fragment itself; it only records a transfer_list exposure through a new
     * BeaconReporter.
     */
    override fun initFragment(bundle: Bundle?) {
        val reporter = BeaconReporter()
        reporter.withPageAction("enterprise_page", "exposure")
        reporter.sendEvent("transfer_list", 0L)
    }

    override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(TransmissionActivity::class.java.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(TransmissionActivity::class.java.name)
        super.onResume()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        // Start and stop are reported to QAPMApplicationStateMonitor before the superclass call,
        // unlike resume and restart, which use begin/end pairs around it.
        QAPMApplicationStateMonitor.getInstance().activityStarted(TransmissionActivity::class.java.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(TransmissionActivity::class.java.name)
        super.onStop()
    }
}
