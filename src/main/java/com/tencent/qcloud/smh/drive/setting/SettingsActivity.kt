/*
 * Sets up the settings screen and keeps its Wi-Fi transfer switch in step with the user settings.
 * initFragment attaches listener objects to the toolbar, the feedback, share-log, about, logout
 * and server rows and the switch, and sets the feedback row's visibility and the server label from
 * ServerConfig. initData2 collects the user settings flow from the IBSetting block, and
 * SwitchSettingCollector writes each value to the switch. Both paths reach views through
 * findCachedView, so viewCache is the state they share. Each lifecycle override wraps its super
 * call in QAPM tracing calls.
 */
package com.tencent.qcloud.smh.drive.setting

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.lifecycle.lifecycleScope

import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.setting.IBSetting
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine

import app.dialog.setGoneIf
import app.env.AppEnv
import app.lag.ServerConfig
import app.service.findBlock
import app.settings.SettingsClickListener
import app.settings.SettingsClickListener2
import app.settings.WifiConstraintListener

import kotlinx.coroutines.launch

@QAPMInstrumented
class SettingsActivity : BaseActivity(R.layout.activity_settings, false) {

    /**
     * Views found by id, kept for this activity's lifetime; ids whose lookup failed are never
     * stored.
     */
    private val viewCache = LinkedHashMap<Int, View>()


    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate and the end mark follows it, so the measured span
        // includes BaseActivity's own setup.
        QAPMTraceEngine.startTracing(SettingsActivity::class.java.name)
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, SettingsActivity::class.java.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(SettingsActivity::class.java.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(SettingsActivity::class.java.name)
        super.onResume()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        // Start and stop are reported to the state monitor before the super call runs.
        QAPMApplicationStateMonitor.getInstance().activityStarted(SettingsActivity::class.java.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(SettingsActivity::class.java.name)
        super.onStop()
    }

    override fun initFragment(savedInstanceState: Bundle?) {
        // The !! throws if the layout has no such view, because findCachedView returns null then.
        findCachedView<CosToolbar>(R.id.cosToolbar)!!.setListener(object : CosToolbar.EmptyToolbarListener() {
            override fun onBackClick(v: View) {
                onBackPressed()
            }
        })
        // The server address is loaded from the env preferences on first use
        findCachedView<TextView>(R.id.tvFeedBack)!!.setGoneIf(if (ServerConfig.serverUrl == null) {
            ServerConfig.serverUrl = AppEnv.envSp.getString("server", "")
            !ServerConfig.serverUrl.isNullOrEmpty() && !AppEnv.publicServerList.contains(ServerConfig.serverUrl)
        } else {
            !ServerConfig.serverUrl.isNullOrEmpty() && !AppEnv.publicServerList.contains(ServerConfig.serverUrl)
        })
        // The same listener classes serve several rows, told apart by the integer passed along
        // with this activity.
        findCachedView<TextView>(R.id.tvFeedBack)!!.setOnClickListener(SettingsClickListener(this, 0))
        findCachedView<TextView>(R.id.tvShareLog)!!.setOnClickListener(SettingsClickListener2(this, 0))
        findCachedView<TextView>(R.id.tvAbout)!!.setOnClickListener(SettingsClickListener(this, 1))
        findCachedView<TextView>(R.id.tvLogout)!!.setOnClickListener(SettingsClickListener2(this, 1))
        // Setting isChecked from code also fires this listener when the state changes, so values
        // pushed by SwitchSettingCollector reach WifiConstraintListener too.
        findCachedView<SwitchCompat>(R.id.switchTransferConstrainWifi)!!.setOnCheckedChangeListener(WifiConstraintListener(this))
        findCachedView<LinearLayout>(R.id.serverSet)!!.setOnClickListener(SettingsClickListener2(this, 2))
        // Same lazy load as above; if the address is still null afterwards, the label is left
        // empty.
        findCachedView<TextView>(R.id.serverText)!!.text = if (ServerConfig.serverUrl == null) {
            ServerConfig.serverUrl = AppEnv.envSp.getString("server", "")
            ServerConfig.serverUrl ?: ""
        } else {
            ServerConfig.serverUrl ?: ""
        }
    }

    override fun initData2(savedInstanceState: Bundle?) {
        lifecycleScope.launch {
            // Collection runs until lifecycleScope is cancelled when the activity is destroyed,
            // and each emitted setting goes to the collector.
            findBlock(IBSetting::class.java).getUserSettingsFlow().collect(SwitchSettingCollector(this@SettingsActivity))
        }
    }

    // Looks a view up once and keeps it by id
    fun <T : View> findCachedView(viewId: Int): T? {
        // The return null inside getOrPut leaves the whole function, so nothing is cached for a
        // missing id and the next call looks it up again; the cast to T is unchecked.
        return viewCache.getOrPut(viewId) { findViewById<T>(viewId) ?: return null } as T
    }
}
