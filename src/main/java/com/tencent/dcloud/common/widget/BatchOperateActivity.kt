/*
 * Hosts a BatchOperateFragment inside the shared fragment-activity base and is reachable through
 * the router path given on the class. Each override only wraps the matching super call with QAPM
 * reporting: trace or begin calls go before super and end calls after it, so the base class's own
 * work happens between the two. The fragment instance is built once per activity object and handed
 * to the base constructor.
 */
package com.tencent.dcloud.common.widget

import android.os.Bundle
import android.view.KeyEvent
import com.tencent.dcloud.common.widget.arch.BaseFragmentActivity
import com.tencent.dcloud.common.widget.arch.BatchOperateFragment
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import com.tencent.qcloud.router.annotation.Route

@QAPMInstrumented
@Route(path = "/widget/batchoperate")
class BatchOperateActivity : BaseFragmentActivity(BatchOperateFragment()) {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate and the end call follows it, so the base class's
        // setup falls between them.
        QAPMTraceEngine.startTracing(BatchOperateActivity::class.java.name)
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The key code is recorded before the base class decides whether to consume it; super's
        // result is returned unchanged.
        QAPMActionInstrumentation.onKeyDownAction(keyCode, BatchOperateActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(BatchOperateActivity::class.java.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(BatchOperateActivity::class.java.name)
        super.onResume()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(BatchOperateActivity::class.java.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        // Stop is reported before super.onStop, and unlike start there is no matching end call.
        QAPMApplicationStateMonitor.getInstance().activityStopped(BatchOperateActivity::class.java.name)
        super.onStop()
    }
}
