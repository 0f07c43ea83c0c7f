/*
 * Lets the user edit a nickname. The current value arrives as the "nickname" intent extra and is
 * placed in etNickname. btnSave is enabled only while the text is 2 to 32 characters long, and a
 * TextWatcher repeats that check after each edit. The save click is handed to ViewClickDispatcher,
 * and the lifecycle overrides wrap their super calls in QAPM performance hooks.
 */
package com.tencent.qcloud.smh.drive.setting

import app.ui.click.ViewClickDispatcher
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import kotlinx.android.synthetic.main.activity_edit_nick_name.*

@QAPMInstrumented
class EditNickNameActivity : BaseActivity(R.layout.activity_edit_nick_name, false) {

    companion object {
        const val NONE = 0
    }

    // When the extra is absent nothing in this block runs, so the field keeps whatever the layout
    // gives it and btnSave keeps its layout enabled state.
    override fun initData2(savedInstanceState: Bundle?) {
        intent?.getStringExtra("nickname")?.also {
            etNickname.setText(it)
            // The range is inclusive: a 2-character name such as "Al" enables saving, while 1 or
            // 33 characters disable it. The length counts UTF-16 units, so an emoji counts as 2.
            btnSave.isEnabled = it.length in (2..32)
        }
    }

    override fun initFragment(savedInstanceState: Bundle?) {
        cosToolbar.setListener(object : CosToolbar.EmptyToolbarListener() {
            override fun onBackClick(view: View) {
                onBackPressed()
            }
        })
        etNickname.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // s is the whole text after the edit, so the check is recomputed from scratch each
            // time. Keep these bounds equal to the ones in initData2.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                s?.also {
                    btnSave.isEnabled = it.length in (2..32)
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        // Clicks go to ViewClickDispatcher with this activity and the code 7; this class has no
        // save handler of its own.
        btnSave.setOnClickListener(ViewClickDispatcher(this, 7))
    }

    // Performance monitoring hooks
    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so that the base class setup falls inside the
        // measured span, and the end marker follows it.
        QAPMTraceEngine.startTracing(EditNickNameActivity::class.java.name)
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
    }

    // The key is logged first, then super handles it and its result is returned unchanged.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, EditNickNameActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(EditNickNameActivity::class.java.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(EditNickNameActivity::class.java.name)
        super.onResume()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(EditNickNameActivity::class.java.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    // The stop is reported before super.onStop. Unlike onRestart, onResume and onStart, there is
    // no matching end call.
    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(EditNickNameActivity::class.java.name)
        super.onStop()
    }
}
