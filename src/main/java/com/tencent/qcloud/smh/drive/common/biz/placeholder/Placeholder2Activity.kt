/*
 * Minimal screen on the activity_placeholder layout whose only content is its own class name
 * written into the tvText view. Each lifecycle override wraps the super call with QAPM monitoring
 * calls: begin or start markers before super, end markers after it, so the measured span covers
 * the base class work.
 */
package com.tencent.qcloud.smh.drive.common.biz.placeholder

import android.os.Bundle
import android.view.KeyEvent
import android.widget.TextView
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine

/**
 * The layout must contain a TextView with id tvText, or initFragment fails on the null lookup.
 */
@QAPMInstrumented
class Placeholder2Activity : BaseActivity(R.layout.activity_placeholder, false) {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so the trace includes the base activity's setup.
        QAPMTraceEngine.startTracing(Placeholder2Activity::class.java.name)
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The key press is recorded before the base class handles it; the return value is passed
        // through unchanged.
        QAPMActionInstrumentation.onKeyDownAction(keyCode, Placeholder2Activity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(Placeholder2Activity::class.java.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(Placeholder2Activity::class.java.name)
        super.onResume()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(Placeholder2Activity::class.java.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        // Stop has only a notice before super and no end marker, unlike start, resume and restart.
        QAPMApplicationStateMonitor.getInstance().activityStopped(Placeholder2Activity::class.java.name)
        super.onStop()
    }

    override fun initFragment(savedInstanceState: Bundle?) {
        // Writes the class name so the screen shows which placeholder was opened.
        findViewById<TextView>(R.id.tvText).text = "Placeholder2Activity"
    }

    override fun initData2(savedInstanceState: Bundle?) {
        // do nothing
    }
}
