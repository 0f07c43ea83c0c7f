/*
 * Hosts SharingLinksFragment through BaseFragmentActivity and answers ActivityHost requests by
 * using that fragment. The toolbar comes from the fragment's layout, back presses go to the
 * fragment first, and the app-bar hooks do nothing. The lifecycle overrides wrap their super calls
 * in QAPM tracing markers. onResume also calls ShareListTracker().track().
 */
package com.tencent.qcloud.smh.drive.common.biz.sharing

import android.os.Bundle
import android.view.KeyEvent

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.tencent.dcloud.common.widget.arch.BaseFragmentActivity
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import com.tencent.qcloud.router.annotation.Route

import app.base.ShareListTracker
import scanlogin.ActivityHost

import kotlinx.android.synthetic.main.fragment_sharinglinks.*

@QAPMInstrumented
@Route(path = "/biz_common_impl/sharelist")
class SharingListActivity(fragment: SharingLinksFragment = SharingLinksFragment()) : BaseFragmentActivity(fragment), ActivityHost {

    // The constructor's default argument creates a new SharingLinksFragment. Keeping that same
    // instance here lets toolbar and back handling reach the fragment that was given to the base
    // class.
    val linksFragment: SharingLinksFragment = fragment

    override fun getUploadButton(): FloatingActionButton = TODO("Not yet implemented")

    override fun getToolBar(): CosToolbar {
            // cosToolbar is a synthetic property resolved from the fragment's view, so this call
            // needs the fragment's view to exist already.
            return linksFragment.cosToolbar
        }
    override fun getCurrentToolBar(): CosToolbar? = null

    override fun onBackPressed(){
        // A true result means a tab handled the press and the activity stays as it is. Otherwise
        // the default back behaviour runs.
        if(linksFragment.onBackPressed()){
            return
        }
        super.onBackPressed()
    }

    // There is no bar to expand or collapse here, so both hooks do nothing.
    override fun expandAppBar(){

    }
    override fun collapseAppBar(){

    }

    public override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(SharingListActivity::class.java.name)
        super.onResume()
        // Tracking runs after super.onResume and before the resume end marker, so its time falls
        // inside the measured resume span.
        ShareListTracker().track()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing begins before super.onCreate so the trace covers the base class's setup of the
        // hosted fragment.
        QAPMTraceEngine.startTracing(SharingListActivity::class.java.name)
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, SharingListActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    public override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(SharingListActivity::class.java.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    public override fun onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(SharingListActivity::class.java.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    public override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(SharingListActivity::class.java.name)
        super.onStop()
    }
}
