/*
 * Hosts HistoryFragment as the screen for the "/fileopt/history" route and wraps its lifecycle and
 * key callbacks in QAPM performance reporting. Each override calls QAPM around super: begin or
 * start calls come before it and end calls after it. The measured span therefore covers the base
 * class work, including attaching the fragment.
 */
package com.tencent.dcloud.block.fileopt.history

import android.os.Bundle
import android.view.KeyEvent
import com.tencent.dcloud.common.widget.arch.BaseFragmentActivity
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import com.tencent.qcloud.router.annotation.Route

@Route(path = "/fileopt/history")
@QAPMInstrumented
class HistoryActivity : BaseFragmentActivity(HistoryFragment()) {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate, so the base activity's setup of the hosted
        // fragment falls inside the traced span.
        QAPMTraceEngine.startTracing(HistoryActivity::class.java.name)
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, HistoryActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(HistoryActivity::class.java.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(HistoryActivity::class.java.name)
        super.onResume()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        // Start and stop are both reported to the state monitor with this class name before super
        // runs, so the monitor records the change before the base handling.
        QAPMApplicationStateMonitor.getInstance().activityStarted(
            HistoryActivity::class.java.name
        )
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(
            HistoryActivity::class.java.name
        )
        super.onStop()
    }
}
