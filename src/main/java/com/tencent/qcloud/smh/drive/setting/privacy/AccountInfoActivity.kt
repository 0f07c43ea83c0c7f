/*
 * Shows the account information screen. It has rows for WeChat and phone number, plus actions to
 * remove the account and to log out. Static wiring happens in the private initFragment. initData2
 * starts two independent coroutines: one sets the removal label from the current organization's
 * type, and the other feeds every user profile emission into ProfileCollector, which writes the
 * nickname, phone and WeChat views and the wechatBound field. As in the other settings screens,
 * the lifecycle overrides place monitoring hooks around their super calls.
 */
package com.tencent.qcloud.smh.drive.setting.privacy

import accountprivacy.AccountClickListener
import accountprivacy.LogoutClickListener
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.config.AppConfig
import app.dialog.setGoneIf
import app.localconfig.LocalConfigManager
import app.service.findBlock
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.protocol.iblock.profile.IBProfile
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine
import kotlinx.android.synthetic.main.activity_account_info.*
import kotlinx.coroutines.launch

@QAPMInstrumented
class AccountInfoActivity : BaseActivity(R.layout.activity_account_info, false) {
    private fun initFragment() {
        cosToolbar.setListener(object : CosToolbar.EmptyToolbarListener() {
            override fun onBackClick(view: View) {
                onBackPressed()
            }
        })

        // AccountClickListener and LogoutClickListener are each used twice, with id 0 for one view
        // and DEFAULT_ID + 1 (that is, 1) for the other.
        llWechat.setOnClickListener(AccountClickListener(this, DEFAULT_ID))
        // toBooleanStrictOrNull returns true only for the exact text "true". A missing value,
        // "True" or "yes" all fall back to false.
        llPhoneNumber.setGoneIf(LocalConfigManager.getValue(AppConfig.application, "hidePhoneNumber")?.toBooleanStrictOrNull() ?: false)

        llPhoneNumber.setOnClickListener(LogoutClickListener(this, DEFAULT_ID))

        tvRemoveAccount.setOnClickListener(AccountClickListener(this, DEFAULT_ID + 1))
        tvLogout.setOnClickListener(LogoutClickListener(this, DEFAULT_ID + 1))

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        QAPMTraceEngine.startTracing(AccountInfoActivity::class.java.name);
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns();
        QAPMAppInstrumentation.activityCreateForOnFocusChanged(this);
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode,AccountInfoActivity::class.java.name);
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(AccountInfoActivity::class.java.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(AccountInfoActivity::class.java.name)
        super.onResume()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(AccountInfoActivity::class.java.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(AccountInfoActivity::class.java.name)
        super.onStop()
    }

    override fun initFragment(savedInstanceState: Bundle?) {
        initFragment()
    }

    /**
     * Written only by ProfileCollector. It stays false until a profile carries a non-null WeChat
     * flag, and it keeps its last value when later profiles carry none.
     */
    var wechatBound: Boolean = false

    override fun initData2(savedInstanceState: Bundle?) {
        lifecycleScope.launch {
            // With no current organization, the coroutine ends and the removal description keeps
            // its layout text.
            val organization = findBlock(IBOrganization::class.java).currentOrganization ?: return@launch
            // Team is checked first, so an organization that reports both team and enterprise gets
            // the team label. If it reports neither, the text is left unchanged.
            if (organization.isTeam())
                tvRemoveAccountDesc.text = "退出团队"
            //标识企业库
            else if (organization.isEnterprise()) {
                tvRemoveAccountDesc.text = "退出企业"
            }
        }

        // collect suspends for as long as the flow emits, so it runs in its own launch to avoid
        // blocking the organization check. It stops when lifecycleScope is cancelled.
        lifecycleScope.launch {
            findBlock(IBProfile::class.java).userProfileFlow
                .collect(ProfileCollector(this@AccountInfoActivity))
        }
    }

    companion object {
        const val DEFAULT_ID = 0
    }
}
