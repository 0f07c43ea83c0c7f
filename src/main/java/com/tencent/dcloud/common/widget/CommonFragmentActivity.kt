/*
 * Generic host that shows any fragment class named by its launching intent inside the
 * activity_fragment layout. initFragment reads the class from the className extra, creates it
 * reflectively, gives it a copy of the intent extras as arguments and adds it to the container.
 * initData2 is left empty, and the remaining overrides wrap the base lifecycle calls with QAPM
 * begin and end reporting.
 */
package com.tencent.dcloud.common.widget

import android.os.Bundle
import android.view.KeyEvent
import androidx.fragment.app.Fragment
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import app.activity.BaseFragment

@QAPMInstrumented
class CommonFragmentActivity : BaseActivity(R.layout.activity_fragment, false) {

    override fun initFragment(bundle: Bundle?) {
        // Precondition: the intent carries a Class under className; if it is absent the cast fails
        // and creation crashes.
        val className = intent.getSerializableExtra("className") as Class<BaseFragment>
        // Reflective creation needs a public no-argument constructor on that class.
        val fragment: Fragment = className.newInstance()
        // A cloned copy of all extras, className included, becomes the fragment's arguments, so
        // the fragment reads the same keys the caller put on the intent; with no extras the
        // arguments stay unset.
        intent.extras?.clone()?.let {
            fragment.arguments = it as Bundle;
        }

        // The fragment is added, not replaced, into fragmentContainerView, and the commit runs
        // asynchronously.
        supportFragmentManager.beginTransaction()
            .add(R.id.fragmentContainerView, fragment)
            .commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        QAPMTraceEngine.startTracing(CommonFragmentActivity::class.java.name)
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, CommonFragmentActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(CommonFragmentActivity::class.java.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(CommonFragmentActivity::class.java.name)
        super.onResume()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(CommonFragmentActivity::class.java.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(CommonFragmentActivity::class.java.name)
        super.onStop()
    }

    /**
     * Left empty; all setup happens in initFragment.
     */
    override fun initData2(bundle: Bundle?) {
    }

}
