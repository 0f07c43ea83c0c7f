package com.tencent.qcloud.smh.drive.setting

import app.settings.AboutActivityClickListener
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.ui.click.ClickDispatcher
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.protocol.iblock.upgrade.IBUpgrader
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import app.dialog.DialogCallback
import app.dialog.ValidPeriodDialog
import app.dialog.setVisibleIf
import app.env.AppEnv
import kotlinx.coroutines.launch
import app.service.findBlock
import app.files2.showToastText

/**
 * About screen with the version label, update dot and leave-organization entry; the lifecycle
 * overrides report timings to QAPM.
 */
@QAPMInstrumented
class AboutActivity : BaseActivity(R.layout.activity_about, false){

    @SuppressLint("SetTextI18n")
    override fun initData2(bundle: Bundle?) {
        // Release builds show the bare version; other environments append the resolved env type in
        // parentheses.
        val envText = if (AppEnv.isRelease()) "" else {
            "(${AppEnv.resolveEnvType()})"
        }
        findViewCached<TextView>(R.id.tvCurrentVersion)!!.text =
            "2.6.7.100000$envText"

        findViewCached<TextView>(R.id.TextView2)!!.setOnClickListener(AboutActivityClickListener(this, 0))
    }


    var spareInt: Int = 0

    var spareLong: Long = 0

    @SuppressLint("RtlHardcoded")
    fun showEasterEgg() {
        val info = DevSettingFragment.buildAppInfo(this)
        ValidPeriodDialog().apply {
            ValidPeriodDialog.setup(
                this,
                title = ResourcesUtils.getString(R.string.app_info),
                content = info,
                cancel = ResourcesUtils.getString(R.string.cancel),
                confirm = ResourcesUtils.getString(R.string.copy)
            )
            // Both paths close the dialog; only confirm copies the info text to the clipboard
            // first.
            show2(supportFragmentManager, "EasterEgg", object : DialogCallback {

                override fun onConfirm() {
                    val clipboard = this@AboutActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText("cofile", info))
                    showToastText(this@AboutActivity, "复制成功！")
                    dismiss()
                }

                override fun onDismiss(fromUser: Boolean) {
                    dismiss()
                }

            })
        }
    }

    override fun initFragment(bundle: Bundle?) {
        findViewCached<CosToolbar>(R.id.cosToolbar)!!.listener =
            object : CosToolbar.EmptyToolbarListener() {
                override fun onBackClick(view: View) {
                    this@AboutActivity.onBackPressed()
                }
            }
        // Runs in lifecycleScope, so it is cancelled with the activity. The label changes only for
        // team or enterprise organizations; with no current organization the layout text stays.
        lifecycleScope.launch {
            val organization = findBlock<IBOrganization>().currentOrganization ?: return@launch
            if (organization.isTeam()) {
                findViewCached<TextView>(R.id.tvRemoveAccount)!!.text = "退出团队"
            } else if (organization.isEnterprise()) {
                findViewCached<TextView>(R.id.tvRemoveAccount)!!.text = "退出企业"
            }
        }
        // Set synchronously, so the click works even before the label text above is updated.
        findViewCached<TextView>(R.id.tvRemoveAccount)!!.setOnClickListener(ClickDispatcher(this, 4))
        findViewCached<ConstraintLayout>(R.id.clVersionUpdate)!!.setOnClickListener(
            AboutActivityClickListener(this, 1)
        )
    }

    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(AboutActivity::class.java.name)
        super.onResume()
        // Rechecked on every resume, so the dot reflects an update found while the screen was in
        // the background.
        lifecycleScope.launch {
            val updater = findBlock<IBUpgrader>()
            findViewCached<View>(R.id.viewDot)!!.setVisibleIf(updater.shouldUpdate())
        }
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Only non-null lookups are cached, so an absent id is searched again on each call. The cast
     * is unchecked under erasure; asking for the wrong T fails where the caller uses the view, not
     * here.
     */
    fun <T : View> findViewCached(id: Int): T? {
        var view = viewCache[id] as? T
        if (view == null) {
            view = findViewById(id)
            view?.let { viewCache[id] = it }
        }
        return view
    }

    // Lifecycle hooks reported to QAPM
    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so the create span includes the base class setup.
        QAPMTraceEngine.startTracing(AboutActivity::class.java.name)
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, AboutActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(AboutActivity::class.java.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(AboutActivity::class.java.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(AboutActivity::class.java.name)
        super.onStop()
    }

}
