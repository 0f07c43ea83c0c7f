/*
 * Screen on the activity_placeholder_fragment layout that adds no content of its own: both init
 * hooks are empty, so what appears is only what the layout declares. Each lifecycle override wraps
 * the super call with QAPM monitoring calls: begin or start markers before super, end markers
 * after it, so the measured span covers the base class work.
 */
package com.tencent.qcloud.smh.drive.common.biz.placeholder

import android.os.Bundle
import android.view.KeyEvent
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine

@QAPMInstrumented
class PlaceholderFragmentActivity : BaseActivity(R.layout.activity_placeholder_fragment, false) {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so the trace includes the base activity's setup and
        // layout inflation.
        QAPMTraceEngine.startTracing(PlaceholderFragmentActivity::class.java.name)
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The key press is recorded before the base class handles it; the return value is passed
        // through unchanged.
        QAPMActionInstrumentation.onKeyDownAction(keyCode, PlaceholderFragmentActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        // Restart and resume each get a begin marker before super and an end marker after it.
        QAPMAppInstrumentation.activityRestartBeginIns(PlaceholderFragmentActivity::class.java.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(PlaceholderFragmentActivity::class.java.name)
        super.onResume()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(PlaceholderFragmentActivity::class.java.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        // Stop has only a notice before super and no end marker, unlike start, resume and restart.
        QAPMApplicationStateMonitor.getInstance().activityStopped(PlaceholderFragmentActivity::class.java.name)
        super.onStop()
    }

    /**
     * No fragment is added in code, so any fragment on this screen must come from the layout
     * itself.
     */
    override fun initFragment(savedInstanceState: Bundle?) {
        // do nothing
    }

    override fun initData2(savedInstanceState: Bundle?) {
        // do nothing
    }
}
