/*
 * A confirmation screen for a scan login. The current organization is read once when the screen is
 * built. If it is null, both initData2 and initFragment return at once, so no tip is shown and no
 * buttons are wired. Otherwise, initData2 collects the user-profile flow into ProfileTipCollector,
 * which rewrites the highlighted tip on every non-null emission. initFragment reads the required
 * uuid extra and hands it to the cancel and login click handlers. QAPM calls wrap the lifecycle
 * methods.
 */
package com.tencent.qcloud.smh.drive.common.biz

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.tencent.cofile.R
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.protocol.iblock.profile.IBProfile
import com.tencent.dcloud.common.protocol.iblock.profile.UserProfile
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import app.dialog.ActionClickListener
import app.dialog.ClickHandler
import app.service.findBlock
import kotlinx.android.synthetic.main.activity_scan_login.*
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

@QAPMInstrumented
class ScanLoginActivity : BaseActivity(R.layout.activity_scan_login, false) {
    /**
     * This value is read at construction and is never refreshed.
     */
    private val organization: Organization? =
        findBlock(IBOrganization::class.java).currentOrganization

    override fun initData2(bundle: Bundle?) {
        if (organization==null) return
        // Collection is tied to lifecycleScope, so it handles every emission until the activity is
        // destroyed.
        lifecycleScope.launch {
            findBlock(IBProfile::class.java).userProfileFlow.collect(ProfileTipCollector(this@ScanLoginActivity))
        }
    }

    // Shows the login tip with the user's nickname (or phone number) highlighted.
    class ProfileTipCollector(private val activity: ScanLoginActivity):FlowCollector<UserProfile?>{
        /**
         * A null profile is skipped, and the tip keeps its previous text.
         */
        override suspend fun emit(value: UserProfile?) {
            if (value==null) return
            // A nickname longer than 6 characters is cut: "Alexander" becomes "Alexan...". An
            // empty nickname is used as it stands. Only a null nickname falls back to phoneNumber.
            // If both are null, toString() produces the text "null".
            val name = (value.nickname?.let {
                if (it.length > 6) it.subSequence(0, 6).toString() + "..." else it
            } ?: value.phoneNumber).toString()
            val content = ResourcesUtils.getString(R.string.scan_login_tip, name)
            val ss = SpannableString(content)
            // The first occurrence of name is colored. For "Alexan..." (length 9) found at index
            // 4, the span covers 4 to 13.
            val start = content.indexOf(name)
            val end = start + name.length
            // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the name is not
            // colored.
            ss.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(activity, R.color.colorTextAccent)),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            activity.tvTip.text = ss
        }
    }

    /**
     * Returning here leaves the toolbar and both buttons without listeners.
     */
    override fun initFragment(bundle: Bundle?) {
        if (organization==null) return
        // The uuid extra is required; !! throws NullPointerException when it is missing.
        val uuid = intent.getStringExtra("uuid")!!
        cosToolbar.setListener(object :CosToolbar.EmptyToolbarListener(){
            override fun onBackClick(view: View) {
                onBackPressed()
            }
        })
        // Cancel clicks go to a ClickHandler built from this activity, the uuid and 9.
        btnCancel
            .setOnClickListener(ClickHandler(this,uuid,9))
        // Login clicks go to an ActionClickListener built from this activity, the uuid and 3.
        btnLogin
            .setOnClickListener(ActionClickListener(this,uuid,3))
    }

    /**
     * Tracing starts before super, so the setup in super is included.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        QAPMTraceEngine.startTracing(ScanLoginActivity::class.java.getName())
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns()
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this)
    }

    /**
     * The key press is recorded and the super result is returned unchanged.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, ScanLoginActivity::class.java.getName())
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The begin and end marks wrap the platform restart.
     */
    override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(ScanLoginActivity::class.java.getName())
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    /**
     * The begin and end marks wrap the super call.
     */
    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(ScanLoginActivity::class.java.getName())
        super.onResume()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    /**
     * The start is reported before super, and the end mark is set after it.
     */
    override fun onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(ScanLoginActivity::class.java.getName())
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    /**
     * The stop is reported to the state monitor before super runs.
     */
    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(ScanLoginActivity::class.java.getName())
        super.onStop()
    }
}
