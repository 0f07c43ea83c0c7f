/*
 * Shared base for login screens: it launches the login screen, decides which organization a
 * signed-in account enters, and completes the login by navigating to the main route.
 * selectOrganization is the decision point. It sends the user to create-or-bind, shows a notice or
 * an account status dialog, calls loginToOrganization directly, or hands off to the management
 * screen. loginToOrganization reports analytics, forwards this activity's intent extras to the
 * main route and finishes with RESULT_OK. Subclasses supply the layout through the constructor,
 * and findCachedView keeps a per-activity map of views it has looked up.
 */
package com.tencent.cloud.smh.drive

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.ActivityResult
import androidx.annotation.LayoutRes
import androidx.lifecycle.lifecycleScope
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.drive.newuser.CreateOrBindCompanyActivity
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.cofile.R
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.protocol.iblock.setting.IBSetting
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.dcloud.common.widget.view.ClearEditText
import com.tencent.qcloud.router.core.Postcard
import com.tencent.qcloud.smh.drive.setting.ManagementEnterpriseActivity
import com.tencent.qcloud.smh.drive.setting.company.CompanyFragment
import app.activity.ResultLauncher
import app.activity.handleError
import app.dialog.ConfirmDialog
import app.login.BaseLoginResultCallback
import app.login.LoginDialogCallback
import app.login.NullableActionCallback
import app.service.BeaconReporter
import app.service.findBlock
import kotlinx.coroutines.launch

/**
 * Passes layoutResId2 to BaseActivity together with false, and also returns it from
 * getLayoutResId.
 */
abstract class BaseLoginActivity(@LayoutRes val layoutResId2: Int) : BaseActivity(layoutResId2, false) {

    /**
     * 启动登录
     */
    fun startLogin(code: String?) {
        val intent = Intent(this, LoginActivity::class.java)
        // The code extra is added only when it is non-null, so the login screen then sees no key
        // at all rather than a null value.
        code?.let { intent.putExtra("key_code", it) }
        activityLauncher.launch(intent, object : ResultLauncher.ResultCallback<ActivityResult> {
            override fun onActivityResult(result: ActivityResult) {
                // Closes this screen when the login screen returns RESULT_OK or code 1000; any
                // other result, including back, leaves it open.
                if (result.resultCode == Activity.RESULT_OK || result.resultCode == 1000) {
                    finish()
                }
            }
        })
    }

    /**
     * 带租户参数启动登录
     */
    fun startLoginWithTenant(type: String, tenantName: String, code: String) {
        val intent = Intent(this, LoginActivity::class.java)
        // Unlike startLogin, all three extras are always set, because the parameters here are
        // non-null.
        intent.putExtra("key_type", type)
        intent.putExtra("key_tenantName", tenantName)
        intent.putExtra("key_code", code)
        activityLauncher.launch(intent, object : ResultLauncher.ResultCallback<ActivityResult> {
            override fun onActivityResult(result: ActivityResult) {
                if (result.resultCode == Activity.RESULT_OK || result.resultCode == 1000) {
                    finish()
                }
            }
        })
    }

    /**
     * 登录到指定组织
     */
    suspend fun loginToOrganization(organization: Organization, type: String) {
        // Suspends until the organization block finishes the login, so nothing below runs before
        // the result is known.
        val result =
            IBOrganization::class.java.findBlock().loginOrganization(organization)
        if (result.isSuccess()) {
            val ext = organization.extensionData
            // A null extension, edition config or flag falls to the else branch and is reported as
            // a team login.
            when (ext?.editionConfig?.editionFlag) {
                "personal" -> BeaconReporter().withPageAction("login_role", "loginpersonal").sendEvent("login_role_personal")

                "enterprise" -> BeaconReporter().withPageAction("login_role", "loginenterprise").sendEvent("login_role_enterprise")

                else -> BeaconReporter().withPageAction("login_role", "loginteam").sendEvent("login_role_team")
            }
            BeaconReporter().apply { putParam("login_detail_success", "loginsuccess") }.sendEvent("login", 0L)
            val beaconParam = BeaconReporter().apply {
                putParam("page","product_page")
                putParam("type",type)
            }
            beaconParam.sendEvent("login", 0L)
            // Runs in its own coroutine, so the navigation and finish below do not wait for the
            // privacy flag to be stored.
            lifecycleScope.launch {
                IBSetting::class.java.findBlock().setHasShowPrivacyDialog(true)
            }
            val bundle = Bundle()
            // Carries this activity's launch extras over to the main route, so values passed into
            // login reach it.
            intent.extras?.let { bundle.putAll(it) }
            Postcard("/app/main", bundle).navigation()
            // The result is set before finish, so a caller that launched this screen for a result
            // receives RESULT_OK.
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            // On failure the screen stays open and the error goes to the shared handleError.
            handleError(result.error())
        }
    }

    /**
     * 选择组织进行登录
     */
    suspend fun selectOrganization(
        organizations: List<Organization>,
        loginType: String = "phone",
        bind: Boolean? = false,
        register: Boolean? = true,
    ) {
        // For example, bind = true with register = false goes to create-or-bind even when
        // organizations were returned. bind = true with an empty list does the same.
        if (bind == true && (register == false || organizations.isEmpty())) {
            val intent = Intent(this, CreateOrBindCompanyActivity::class.java)
            intent.putExtra("login_type", loginType)
            startActivity(intent)
            return
        }
        // Only enterprise organizations are candidates for login; the others only decide whether
        // the branch below is taken.
        val targetOrgList = organizations.filter { it.isEnterprise() }.toMutableList()
        // Reached when the account has organizations but none of them is enterprise. An empty list
        // skips this branch and, with no candidates, ends at the management screen.
        if (organizations.isNotEmpty() && targetOrgList.isEmpty()) {
            // Hides the keyboard from the captcha field when this layout has one, so it does not
            // stay over the dialog or the next screen.
            val view = findCachedView(R.id.etCaptcha) as ClearEditText?
            if (view != null) {
                val inputManager =
                    view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(view.windowToken, 0)
            }
            // 跳转注册（企业绑定）
            if (bind == true) {
                val intent = Intent(this, CreateOrBindCompanyActivity::class.java)
                intent.putExtra("login_type", loginType)
                startActivity(intent)
            } else {
                val confirmDialog = ConfirmDialog().apply {
                    configure(
                        "\u6e29\u99a8\u63d0\u9192",
                        "\u79fb\u52a8\u7aef\u76ee\u524d\u4ec5\u652f\u6301\u4f01\u4e1a\u7248\u8d26\u53f7\u670d\u52a1\uff0c\u4e2a\u4eba\u7248\u53ca\u56e2\u961f\u7248\u7528\u6237\u53ef\u524d\u5f80\u7f51\u9875\u7248\u53ca\u7535\u8111\u7248\u8fdb\u884c\u4f53\u9a8c",
                        "\u77e5\u9053\u4e86",
                        "\u53bb\u6ce8\u518c",
                        contentVisible = true,
                    )
                    isCancelable = true
                }
                // LoginDialogCallback receives both the dialog and this activity to handle the two
                // buttons.
                confirmDialog.showWithResultListener(
                    supportFragmentManager,
                    "showNotAllowLogin",
                    LoginDialogCallback(confirmDialog, this)
                )
            }
            return
        }

        // With a single candidate there is no choice to make. The checks run in the order
        // deregistered, disabled, expired, and only an account that passes all three logs in.
        if (targetOrgList.size == 1) {
            // 账号被注销时，弹出账号注销提示框
            if (targetOrgList[0].orgUser?.deregister == true) {
                showAccountStatusDialog(true, targetOrgList[0])
                // 账号被禁用，弹出禁用提示
            } else if (targetOrgList[0].orgUser?.enabled == false) {
                showAccountStatusDialog(false, targetOrgList[0])
                // 组织已过期
            } else if (targetOrgList[0].expired) {
                CompanyFragment.showExpiredDialog(this, targetOrgList[0])
            } else {
                loginToOrganization(targetOrgList[0], loginType)
            }
            return
        }

        // 最近登录的组织
        for (org in targetOrgList) {
            // Picks the first last-signed-in organization whose user is neither disabled nor
            // deregistered; a null orgUser passes both checks.
            if (org.isLastSignedIn && org.orgUser?.enabled != false && org.orgUser?.deregister != true) {
                // IP-limited or expired matches are skipped rather than ending the search, so a
                // later match in the list can still be used.
                if (org.ipLimitEnabled) {
                    continue
                }
                if (org.expired) {
                    continue
                }
                loginToOrganization(org, loginType)
                return
            }
        }

        // When no recent organization is usable, the management screen opens in login mode and
        // BaseLoginResultCallback handles its result.
        val intent = Intent(this, ManagementEnterpriseActivity::class.java)
        intent.putExtra("key_is_login", true)
        intent.putExtra("key_login_type", loginType)
        activityLauncher.launch(intent, BaseLoginResultCallback(this))
    }

    /**
     * 账号已被注销或禁用，进行提示
     * 账号禁用时，提示账号已被冻结，联系管理员
     * 账号注销时，企业版提示注销待审批，个人版和团队版提示注销说明
     */
    fun showAccountStatusDialog(isDeregister: Boolean, organization: Organization) {
        // A disabled account gets a fixed notice with no action; a deregistered one gets text
        // chosen by edition.
        when {
            !isDeregister -> showTipDialog("\u5f53\u524d\u8d26\u53f7\u5df2\u88ab\u51bb\u7ed3\uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458")
            isDeregister -> {
                // Enterprise only shows the notice. Personal and any other flag, including null,
                // offer a confirm that runs DeregisterCancelAction in lifecycleScope.
                when (organization.extensionData?.editionConfig?.editionFlag) {
                    "enterprise" -> showTipDialog("\u5f53\u524d\u8d26\u53f7\u5df2\u63d0\u4ea4\u6ce8\u9500\u7533\u8bf7,\u5f85\u7ba1\u7406\u5458\u5ba1\u6279")
                    "personal" -> showTipDialog(
                        resources.getString(
                            R.string.person_login_after_deregister_desc
                        ),
                        onConfirm = {
                            lifecycleScope.launch {
                                DeregisterCancelAction(organization, this@BaseLoginActivity)()
                            }
                        }
                    )

                    else -> showTipDialog(
                        resources.getString(
                            R.string.team_login_after_deregister_desc
                        ),
                        onConfirm = {
                            lifecycleScope.launch {
                                DeregisterCancelAction(organization, this@BaseLoginActivity)()
                            }
                        }
                    )
                }
            }
        }
    }

    /**
     * Shows a confirm dialog with the shared title and the cancel and confirm labels. Both
     * callbacks may be null and are passed to NullableActionCallback, and callers share the tag
     * LoginNotify unless they pass their own.
     */
    fun showTipDialog(
        message: String,
        tag: String = "LoginNotify",
        onConfirm: (() -> Unit)? = null,
        onCancel: (() -> Unit)? = null,
    ) {
        val dialog = ConfirmDialog().apply {
            configure(
                this@BaseLoginActivity.resources.getString(R.string.warm_tip),
                message,
                this@BaseLoginActivity.resources.getString(R.string.cancel),
                this@BaseLoginActivity.resources.getString(R.string.confirm),
                true,
                true,
                cancelColor = R.color.ps_color_black_90,
                confirmColor = R.color.color_cloud_blue,
            )
        }
        dialog.showWithListener(supportFragmentManager, tag,NullableActionCallback(onConfirm, onCancel))
    }

    /**
     * Maps view ids to views found in this activity; findCachedView adds the entries and nothing
     * here removes them.
     */
    var viewCache: LinkedHashMap<Int, View> = LinkedHashMap()

    open fun findCachedView(viewId: Int): View? {
        // Look for the view in the cache.
        val view = viewCache[viewId]

        if (view == null) {
            // If the view was not found in the cache, call the traditional
            // findViewById and add the found view to the cache.
            val newView = findViewById<View>(viewId)
            // Only non-null results are stored, so an id missing from the layout is searched again
            // on every call.
            if (newView != null) {
                viewCache[viewId] = newView
            }
        }
        // Null when the id is absent from the layout.
        return viewCache[viewId]
    }

    /**
     * Marked final, so subclasses always use the layout given to the constructor.
     */
    final override fun getLayoutResId() = layoutResId2

}
