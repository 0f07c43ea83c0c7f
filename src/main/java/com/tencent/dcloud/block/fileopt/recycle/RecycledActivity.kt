/*
 * Hosts the recycle bin screen. createHomeFragment supplies RecycledFragment as the home page, and
 * the lifecycle overrides wrap the base calls in QAPM instrumentation hooks. On each resume a
 * coroutine picks a version key from the current organization and sends a "pv_recycle_bin"
 * page-view event carrying it. getCachedView keeps the view pager lookup in a map so it is only
 * searched once.
 */
package com.tencent.dcloud.block.fileopt.recycle

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.base.PageTracker
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.widget.arch.browser.BrowserActivity
import com.tencent.dcloud.common.widget.arch.browser.BrowserFragment
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import com.tencent.qcloud.router.annotation.Route
import kotlinx.coroutines.launch
import app.service.BeaconReporter
import app.service.findBlock

@Route(path = "/fileopt/recycled")
@QAPMInstrumented
class RecycledActivity : BrowserActivity(R.layout.activity_browser, false) {
    override fun createHomeFragment(): BrowserFragment = RecycledFragment()

    override fun initData2(savedInstanceState: Bundle?) {}

    override fun onResume() {

        // The begin and end calls bracket the whole resume, so the measured time covers
        // super.onResume, launching the report and page tracking.
        QAPMAppInstrumentation.activityResumeBeginIns(("com.tencent.dcloud.block.fileopt.recycle.RecycledActivity"))
        super.onResume()
        // The report only starts here and may be sent after onResume returns; lifecycleScope
        // cancels it if the activity is destroyed first.
        lifecycleScope.launch {
            val org = findBlock(IBOrganization::class.java).currentOrganization
            // Team is tested before enterprise, so an organization that answers true to both
            // reports "version_group"; a null organization reports "version_personal".
            val version = when {
                org != null && org.isTeam() -> "version_group"
                org != null && org.isEnterprise() -> "version_enterprise"
                else -> "version_personal"
            }
            val reporter = BeaconReporter()
            // The version key itself is the parameter name, and "value" is its constant value.
            reporter.putParam(version, "value")
            reporter.sendEvent("pv_recycle_bin", 0L)
        }
        PageTracker().track()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // Tracing starts before super.onCreate so the base class setup is included in the trace.
        QAPMTraceEngine.startTracing(("com.tencent.dcloud.block.fileopt.recycle.RecycledActivity"))
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        QAPMActionInstrumentation.onKeyDownAction(keyCode, ("com.tencent.dcloud.block.fileopt.recycle.RecycledActivity"))
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {

        QAPMAppInstrumentation.activityRestartBeginIns(("com.tencent.dcloud.block.fileopt.recycle.RecycledActivity"))
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {

        QAPMApplicationStateMonitor.getInstance().activityStarted("com.tencent.dcloud.block.fileopt.recycle.RecycledActivity")
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {

        QAPMApplicationStateMonitor.getInstance().activityStopped("com.tencent.dcloud.block.fileopt.recycle.RecycledActivity")
        super.onStop()
    }

    /**
     * Keyed by view id, but only ever holds the view pager entry because getCachedView always uses
     * that key.
     */
    private val viewCache = mutableMapOf<Int, View>()

    // Always resolves the view pager, whatever id is passed.
    fun getCachedView(id: Int): View? {
        // If findViewById returns null, the non-local return yields null without storing anything,
        // so a later call tries the lookup again.
        return viewCache.getOrPut(R.id.viewPager) {
            findViewById<View>(R.id.viewPager) ?: return null
        }
    }

}
