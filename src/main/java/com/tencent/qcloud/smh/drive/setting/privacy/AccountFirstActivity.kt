/*
 * Shows a screen with a toolbar and one row, titled with the account data string, whose click goes
 * to a ViewClickDispatcher. The layout is handed to BaseActivity in the constructor, and the
 * initFragment override forwards to a private setup method that wires the back button and the row.
 * Each lifecycle override places performance-monitoring hooks, keyed by the class name, around its
 * super call.
 */
package com.tencent.qcloud.smh.drive.setting.privacy

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import app.ui.click.ViewClickDispatcher
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import kotlinx.android.synthetic.main.biz_setting_impl_activity_account_first.*

@QAPMInstrumented
class AccountFirstActivity : BaseActivity(R.layout.biz_setting_impl_activity_account_first, false) {

    // Needs the inflated layout, because the synthetic properties cosToolbar and item1 resolve
    // views from it.
    private fun initFragment() {
        cosToolbar.setListener(object : CosToolbar.EmptyToolbarListener() {
            override fun onBackClick(view: View) {
                // The toolbar back arrow behaves the same as the system back key.
                onBackPressed()
            }
        })

        // item1 is a row with its own child views, so its title TextView is found by id inside the
        // row.
        item1.findViewById<TextView>(R.id.tvTitle).text = ResourcesUtils.getString(R.string.account_data)
        item1.setOnClickListener(ViewClickDispatcher(this, 12))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate, so the base class's setup falls inside the
        // measured span. The end and focus hooks run after it.
        QAPMTraceEngine.startTracing(AccountFirstActivity::class.java.name);
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns();
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this);
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode,AccountFirstActivity::class.java.name);
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(AccountFirstActivity::class.java.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(AccountFirstActivity::class.java.name)
        super.onResume()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        // Start and stop are reported to the state monitor before the super call, so the monitor
        // sees the transition first.
        QAPMApplicationStateMonitor.getInstance().activityStarted(AccountFirstActivity::class.java.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(AccountFirstActivity::class.java.name)
        super.onStop()
    }

    // The overridden hook keeps no state of its own and only delegates to the private overload
    // above.
    override fun initFragment(savedInstanceState: Bundle?) {
        initFragment()
    }

    // This screen loads no data.
    override fun initData2(savedInstanceState: Bundle?) {

    }

    companion object {
        const val DEFAULT_ID = 0
    }
}
