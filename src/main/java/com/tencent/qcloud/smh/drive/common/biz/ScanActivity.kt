/*
 * A camera scanning screen. initFragment asks for the camera permission: if it is granted, the
 * scan view is created and resumed, and if it is refused, the screen is left. Each lifecycle
 * override passes the matching call on to scan_view only when scanCameraIsNull() returns false.
 * Scan results go to a TargetListener and flash clicks go to a ViewClickDispatcher, both built
 * from this activity. The QAPM calls bracket the lifecycle methods so that each measured span
 * includes the call to super.
 */
package com.tencent.qcloud.smh.drive.common.biz

import android.Manifest
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import app.dispatch.TargetListener
import app.dispatch.TargetRunnable
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import com.tencent.qcloud.router.annotation.Route
import app.ui.click.ViewClickDispatcher
import kotlinx.android.synthetic.main.activity_scan.*

@Route(path = "/biz_common_impl/scan")
@QAPMInstrumented
class ScanActivity : BaseActivity(R.layout.activity_scan, true) {

    // Nothing to load here; all setup happens in initFragment.
    override fun initData2(bundle: Bundle?) {

    }


    // The activity's own teardown runs before the scan view is destroyed.
    override fun onDestroy() {
        super.onDestroy()
        scan_view.let {
            if (!it.scanCameraIsNull()) {
                it.onDestroy()
            }
        }
    }

    // The guard skips forwarding whenever scanCameraIsNull() reports true.
    override fun onPause() {
        super.onPause()
        scan_view.let {
            if (!it.scanCameraIsNull()) {
                it.onPause()
            }
        }
    }

    // The begin mark comes before super and the end mark comes after the scan-view work, so the
    // timing covers both.
    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(ScanActivity::class.java.getName())
        super.onResume()
        scan_view.let {
            if (!it.scanCameraIsNull()) {
                it.onResume()

                // This check runs on every resume. If iv_oval is hidden, a TargetRunnable is
                // posted to run 1000 ms later; if iv_oval is already visible, nothing is posted.
                if (iv_oval.visibility != View.VISIBLE) {
                    iv_oval.postDelayed(TargetRunnable(this, 9), 1000L)
                }
            }
        }
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    override fun onStop() {
        // The stop is reported to the state monitor before super runs.
        QAPMApplicationStateMonitor.getInstance().activityStopped(ScanActivity::class.java.getName())
        super.onStop()
        scan_view.let {
            if (!it.scanCameraIsNull()) {
                it.onStop()
            }
        }
    }

    override fun initFragment(bundle: Bundle?) {
        // The toolbar back button takes the same path as the system back key.
        cosToolbar.setListener(object :CosToolbar.EmptyToolbarListener(){
            override fun onBackClick(view: View) {
                onBackPressed()
            }
        })
        // The camera is only started once every requested permission was granted.
        this.requestPermissions(arrayOf(Manifest.permission.CAMERA)) {
            // The callback receives a map from permission to result. If the map were empty, all()
            // would still return true.
            if (it.values.all { it }) {
                // The scan view is created first and then resumed directly here, because this
                // callback can arrive after the activity's own onResume has already skipped it.
                scan_view.onCreate()
                scan_view.onResume()
            } else {
                // A refused camera permission closes the scanner.
                onBackPressed()
            }
        }
        // Scan results are delivered to a TargetListener built from this activity and 9.
        scan_view.setScanCallBack(TargetListener(this, 9))

        // Flash button clicks go to a ViewClickDispatcher built from this activity and 3.
        iv_flash.setOnClickListener(ViewClickDispatcher(this, 3))
    }


    // The start is reported before super, and the end mark is set after it.
    override fun onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(ScanActivity::class.java.getName())
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    // Tracing starts before super, so the layout setup in super is included in the trace.
    override fun onCreate(savedInstanceState: Bundle?) {
        QAPMTraceEngine.startTracing(ScanActivity::class.java.getName())
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
    }

    // The key press is recorded and the super result is returned unchanged.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, ScanActivity::class.java.getName())
        return super.onKeyDown(keyCode, event)
    }

    // The begin and end marks wrap the platform restart.
    override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(ScanActivity::class.java.getName())
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

}
