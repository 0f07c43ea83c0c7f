/*
 * Receives files sent from other apps and forwards the incoming intent to SplashActivity,
 * finishing itself on both paths in onCreate. All the real work happens in onCreate; the other
 * lifecycle overrides only wrap the superclass calls with tracing and instrumentation hooks.
 */
package com.tencent.cloud.smh.drive

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AppCompatActivity
import app.files2.showToastText
import app.log.Logger2
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine

/**
 * 从外部应用导入文件
 */
@QAPMInstrumented
class GetFileActivity : AppCompatActivity() {
	private val tag = "GetFileActivity"

	override fun onCreate(savedInstanceState: Bundle?) {
		QAPMTraceEngine.startTracing(GetFileActivity::class.java.getName())
		super.onCreate(savedInstanceState)
		Logger2.debugTagged(tag, "onCreate")

		// 百度输入法，过滤掉打发输入法的入口
		if (intent.clipData?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.uri?.authority?.contains("com.baidu.input") == true) {
			showToastText("暂不支持百度斗图输入")
			finish()
			// These create-end instrumentation calls are repeated here because the early return
			// skips the ones at the end of onCreate.
			QAPMAppInstrumentation.activityCreateEndIns()
			QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
			return
		}

		// Cloning keeps the action, data, type, flags, extras and clip data of the incoming
		// intent. Only the component is replaced, so SplashActivity receives the same request as
		// if it had been the original target.
		val intentNew = intent.clone() as Intent
		intentNew.component = ComponentName(this, SplashActivity::class.java)
		startActivity(intentNew)

		finish()
		QAPMAppInstrumentation.activityCreateEndIns()
		QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
	}

	override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
		QAPMActionInstrumentation.onKeyDownAction(keyCode, GetFileActivity::class.java.getName())
		return super.onKeyDown(keyCode, event)
	}

	override fun onRestart() {
		QAPMAppInstrumentation.activityRestartBeginIns(GetFileActivity::class.java.getName())
		super.onRestart()
		QAPMAppInstrumentation.activityRestartEndIns()
	}

	override fun onResume() {
		QAPMAppInstrumentation.activityResumeBeginIns(GetFileActivity::class.java.getName())
		super.onResume()
		QAPMAppInstrumentation.activityResumeEndIns()
	}

	override fun onStart() {
		QAPMApplicationStateMonitor.getInstance().activityStarted(GetFileActivity::class.java.getName())
		super.onStart()
		QAPMAppInstrumentation.activityStartEndIns()
	}

	override fun onStop() {
		QAPMApplicationStateMonitor.getInstance().activityStopped(GetFileActivity::class.java.getName())
		super.onStop()
	}
}
