/*
 * Shows a screen with two entry points for creating a share, one for local files and one for cloud
 * files, plus a close button that finishes the activity. initFragment looks up the three views
 * through findViewCached, which stores each found view in a map keyed by resource id so that a
 * repeated lookup skips findViewById. The two text views hand their clicks to shared
 * NavigationClickListener instances. Each lifecycle override wraps its super call in QAPM tracing
 * calls: begin or start markers go before super and end markers go after it.
 */
package com.tencent.qcloud.smh.drive.common.biz.sharing

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import com.tencent.qcloud.router.annotation.Route

import app.login.NavigationClickListener

@QAPMInstrumented
@Route(path = "/biz_common_impl/sharing_create")
class SharingCreateActivity : BaseActivity(R.layout.activity_share_create, true) {
    /**
     * The non-null assertions make this throw if the layout given to BaseActivity lacks any of the
     * three ids.
     */
    override fun initFragment(savedInstanceState: Bundle?) {
        val ivClose: ImageView = findViewCached<ImageView>(R.id.iv_close)!!
        ivClose.setOnClickListener {
            finish()
        }
        val localFile: TextView = findViewCached<TextView>(R.id.tv_local_file)!!
        localFile.setOnClickListener(NavigationClickListener.sharingCreate)

        val cloudFile: TextView = findViewCached<TextView>(R.id.tv_cloud_file)!!
        cloudFile.setOnClickListener(NavigationClickListener.mainPage)
    }
    override fun initData2(savedInstanceState: Bundle?) {

    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so the trace also covers the base class's own
        // onCreate work.
        QAPMTraceEngine.startTracing(SharingCreateActivity::class.java.name)
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, SharingCreateActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    public override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(SharingCreateActivity::class.java.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    public override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(SharingCreateActivity::class.java.name)
        super.onResume()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    public override fun onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(SharingCreateActivity::class.java.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    public override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(SharingCreateActivity::class.java.name)
        super.onStop()
    }


    // Caches view lookups by id
    private val viewCached = mutableMapOf<Int, View?>()
    /**
     * A stored null never short-circuits the lookup: a miss falls through to findViewById, and
     * only a non-null result is put in the map. For example, the first call with R.id.iv_close
     * stores the ImageView, and a second call returns it from the map. The cast to V is not
     * checked here, so callers must ask for the same view type each time they use a given id.
     */
    private fun <V : View> findViewCached(resId: Int): V? {
        var view: View? = viewCached[resId]
        return if (view != null) {
            view as V
        } else {
            val findViewById = findViewById<V>(resId)
            if (findViewById != null) {
                viewCached[resId] = findViewById as View
            }
            findViewById
        }
    }
}
