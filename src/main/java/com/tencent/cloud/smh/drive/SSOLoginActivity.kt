/*
 * Runs a two-step SSO sign-in. The login button is enabled only while the field matches
 * codePattern, and it asks the account block for an SSO URL, which opens in SecureWebActivity.
 * From initData2 onward, SsoCode events from the EventBus are verified, and a successful reply
 * goes to selectOrganization.
 */
package com.tencent.cloud.smh.drive

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import com.tencent.cloud.smh.api.data
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.widget.SecureWebActivity
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.qapmsdk.impl.instrumentation.QAPMInstrumented
import java.util.regex.Pattern
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.service.EventBus
import app.service.findBlock
import app.activity.handleError

/**
 *  SSO 登录.
 *
 */
@QAPMInstrumented
class SSOLoginActivity : BaseLoginActivity(R.layout.activity_sso_login) {
    /** SSO输入框内容正则表达式. */
    private val codePattern = Pattern.compile("""^[0-9a-z]{1,10}$""")

    override fun initData2(savedInstanceState: Bundle?) {
        // The collector is bound to lifecycleScope, so it keeps listening for codes until the
        // activity is destroyed.
        lifecycleScope.launch {
            // collectLatest cancels an unfinished verification when a newer code arrives.
            EventBus.observe<IBAccount.SsoCode>().collectLatest { ssoCode ->
                // 收到SSO回调的code后校验并登录.
                val organization = findViewById<EditText>(R.id.editSSOInfo).text.toString()
                // The organization is read from the field when the code arrives, not when the URL
                // was requested, so text edited in between is what gets verified.
                val resp = findBlock(IBAccount::class.java).verifySsoCode(organization, ssoCode.ssoWay, ssoCode.code)
                if (resp.isSuccess) {
                    selectOrganization(resp.data.organizations, "sso")
                } else {
                    handleError(resp.error())
                }
            }
        }
    }

    override fun initFragment(savedInstanceState: Bundle?) {
        findViewById<CosToolbar>(R.id.cosToolbar).setListener(object : CosToolbar.EmptyToolbarListener() {
            override fun onBackClick(view: View) {
                onBackPressed()
            }
        })

        // 监听输入框内容,合法的时候button合法.
        findViewById<EditText>(R.id.editSSOInfo).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Accepts 1 to 10 lowercase letters or digits: "team01" enables the button, while
                // "Team01", an empty field or 11 characters disable it.
                findViewById<Button>(R.id.btnLogin).isEnabled = codePattern.matcher(s.toString()).reset().matches()
            }
        })
        findViewById<Button>(R.id.btnLogin).setOnClickListener {
            val organization = findViewById<EditText>(R.id.editSSOInfo).text.toString()
            lifecycleScope.launch {
                // The field text goes in as the first argument and the fixed "idp_code" as the
                // second.
                loginWithSso(organization, "idp_code")
            }
        }
    }

    /**
     * On failure handleError reports the response error and nothing is launched.
     */
    suspend fun loginWithSso(ssoWay: String, code: String) {
        val resp = findBlock(IBAccount::class.java).getSsoUrl(ssoWay, code)
        if (resp.isSuccess) {
            val url = resp.data.url
            val intent = Intent(this, SecureWebActivity::class.java)
            intent.putExtra("title", "")
            intent.putExtra("url", url)
            // Assigning flags overwrites rather than adds, so FLAG_ACTIVITY_NEW_TASK is the only
            // flag on the intent.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } else {
            handleError(resp.error())
        }
    }
}
