/*
 * Shows the organizations the user can enter and decides what a tap on one does: it can warn about
 * an IP limit, deal with a deregistered or disabled membership, explain an expired plan, offer to
 * create a personal account, or log in. The main split is whether the screen was opened from
 * login. That flag is read from the activity intent in initView. From login, a tap logs in at
 * once, opens the main route and returns the organization as the activity result. Otherwise a
 * confirmation dialog comes before the switch. The list lives in the OrganizationListViewModel
 * built in createViewModel, and the click handler indexes into it by adapter position.
 */
package com.tencent.qcloud.smh.drive.setting.company

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.ext.utc2normalTimeMillis
import com.tencent.cloud.smh.user.model.Organization
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.widget.SecureWebActivity
import com.tencent.dcloud.common.widget.arch.BaseActivity
import com.tencent.dcloud.common.widget.arch.list.ListFragment
import com.tencent.dcloud.common.widget.view.CosToolbar
import com.tencent.qcloud.router.core.Postcard
import app.viewmodel.ListViewModel
import app.viewmodel.DividerDecoration
import app.dialog.DialogCallback
import app.dialog.ConfirmDialog
import app.dialog.setVisible
import app.company2.CompanyBean
import app.company2.CreatePersonalOrgListener
import app.company2.EnterpriseItemDelegate
import app.company2.OrganizationListViewModel
import app.login.PrivacyDialogShownSetter
import app.service.findBlock
import app.service.BeaconReporter
import app.activity.handleError
import app.files2.restartApp
import app.files2.showToastText
import app.filelist.DiffItemAdapter
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

class CompanyFragment : ListFragment(R.layout.fragment_list) {

    /**
     * Read from the intent in initView. It picks the direct login-and-navigate path over the
     * confirm-then-switch path, and it decides whether back press asks before leaving.
     */
    private var fromLogin = false

    @Suppress("SpellCheckingInspection")
    private var loginType: String = "phone"

    /**
     * Assigned in createViewModel. Any click handler that runs before that would throw, because
     * the property is lateinit.
     */
    internal lateinit var mViewModel: OrganizationListViewModel

    /**
     * Logs in to the given organization. On success it reports analytics, marks the privacy dialog
     * as shown, opens the main route with the current extras while clearing the task, hands the
     * organization back with RESULT_OK and finishes. On failure the error goes to handleError and
     * the activity stays open.
     */
    suspend fun loginAndNavigate(organization: Organization) {
        val loginResult = findBlock<IBOrganization>().loginOrganization(organization)
        if (loginResult.isSuccess()) {
            // The edition flag picks the role event. Missing extension data, or any flag other
            // than the two named ones, is reported as a team login.
            when (organization.extensionData?.editionConfig?.editionFlag) {
                "personal" -> BeaconReporter.report("login_role_personal", "loginpersonal", "login_role", 0L)
                "enterprise" -> BeaconReporter.report("login_role_enterprise", "loginenterprise", "login_role", 0L)
                else -> BeaconReporter.report("login_role_team", "loginteam", "login_role", 0L)
            }
            BeaconReporter().apply {
                putParam("login_detail_success", "loginsuccess")
                sendEvent("login", 0L)
            }
            BeaconReporter().apply {
                putParam("page", "product_page")
                putParam("type", loginType)
                sendEvent("login", 0L)
            }
            // Runs in its own coroutine, so navigation below does not wait for it.
            lifecycleScope.launch {
                PrivacyDialogShownSetter().setPrivacyDialogShown()
            }
            Bundle().apply {
                // Copies the launching intent's extras so the main screen receives the same
                // arguments.
                putAll(activity.intent.extras)
            }.run {
                Postcard("/app/main", this).clearTask().navigation()
            }
            // The caller gets the chosen organization under "key_organization" together with
            // RESULT_OK.
            val intent = Intent().putExtra("key_organization", organization)
            activity.setResult(Activity.RESULT_OK, intent)
            activity.finish()

        } else {
            handleError(activity, loginResult.error())
        }
    }

    override fun configureAdapter(adapter: DiffItemAdapter) {
        val delegate = EnterpriseItemDelegate()
        // The value it is an adapter position used to index mViewModel.organizations, so the
        // adapter's items must stay in step with that list.
        delegate.onIndexChanged = onIndexChanged@{
            // The IP-limit check comes first. It only shows an informational dialog with a single
            // OK button, since the cancel text is empty, and no login happens.
            if (mViewModel.organizations[it].ipLimitEnabled) {
                val dialog = ConfirmDialog()
                dialog.configure(
                    ResourcesUtils.getString(R.string.biz_setting_impl_ip_limit_title),
                    ResourcesUtils.getString(R.string.biz_setting_impl_ip_limit_msg),
                    "",
                    ResourcesUtils.getString(R.string.ok),
                    titleVisible = true,
                    contentVisible = false
                )
                dialog.show(childFragmentManager, "ConfirmSwitchDialog")
                return@onIndexChanged
            }

            val organization = mViewModel.organizations[it]
            // The checks run in order: the deregister flag, then a disabled user, then expiry, and
            // the first match handles the tap. Any exception, such as the non-null assertion in
            // handleDeregistered, also counts as handled, so the tap is dropped rather than
            // falling through to login. An organization with a null orgUser that has not expired
            // yields false and goes on to login.
            val handled = try {
                val orgUser = organization.orgUser
                // A deregistered member needs approval to return. A member who is only disabled
                // does not, so those two cases get different messages.
                if (orgUser?.deregister == true) {
                    handleDeregistered(organization, isNeedApproval = true)
                    true
                } else if (organization.orgUser?.enabled == false) {
                    handleDeregistered(organization, isNeedApproval = false)
                    true
                } else if (organization.expired) {
                    showExpiredDialog(activity, organization)
                    true
                } else {
                    false
                }
            } catch (e: Exception) {
                e.printStackTrace()
                true
            }

            if (!handled) {
                // id -99 is the entry for creating a personal account
                if (mViewModel.organizations[it].id == -99L) {
                    val dialog = ConfirmDialog()
                    dialog.configure(
                        ResourcesUtils.getString(R.string.create_personal_account_title),
                        ResourcesUtils.getString(R.string.create_personal_account_desc),
                        ResourcesUtils.getString(R.string.cancel),
                        ResourcesUtils.getString(R.string.confirm),
                        titleVisible = true,
                        contentVisible = true,
                        cancelColor = R.color.ps_color_black_90,
                        confirmColor = R.color.color_cloud_blue
                    )
                    dialog.showWithListener(parentFragmentManager, "exit", CreatePersonalOrgListener(this@CompanyFragment))
                } else {
                    // Coming from login, a tap logs in straight away with no confirmation.
                    if (fromLogin) {
                        lifecycleScope.launch {
                            loginAndNavigate(mViewModel.organizations[it])
                        }
                    } else {
                        val currentOrg = findBlock<IBOrganization>().currentOrganization
                        // Tapping the organization already in use does nothing. When no current
                        // organization exists, the dialog is always shown.
                        if (currentOrg == null || currentOrg.id != mViewModel.organizations[it].id) {
                            val confirmDialog = ConfirmDialog()
                            confirmDialog.configure(
                                ResourcesUtils.getString(R.string.confirm_switch_to_enterprise),
                                "",
                                ResourcesUtils.getString(R.string.cancel),
                                ResourcesUtils.getString(R.string.ok)
                            )
                            // The switch runs through LoginOrganizationLauncher, which is given
                            // this fragment and the tapped index.
                            confirmDialog.showWithConfirm(childFragmentManager, "ConfirmSwitchDialog", LoginOrganizationLauncher(this, it))
                        }
                    }
                }
            }
        }
        // The delegate handles CompanyBean items, and its index callback drives everything above.
        adapter.register(CompanyBean::class.java, delegate)
    }

    override fun createViewModel(): ListViewModel {
        // Scoped to this fragment. Assigning the field here is what makes later reads of
        // mViewModel valid.
        mViewModel = ViewModelProvider(this)[OrganizationListViewModel::class.java]
        return mViewModel
    }

    /**
     * Chooses the response by edition. Personal always gets a dialog offering to cancel the
     * deregistration and then log in, whatever isNeedApproval says. Enterprise only shows a toast.
     * Any other edition gets the same dialog as personal when approval is needed, and a toast
     * otherwise.
     */
    private fun handleDeregistered(organization: Organization, isNeedApproval: Boolean) {
        // Throws if extensionData is null. From configureAdapter that exception is caught and the
        // tap counts as handled.
        val editionFlag = organization.extensionData!!.editionConfig.editionFlag
        when (editionFlag) {
            "personal" -> {
                val dialog = ConfirmDialog()
                dialog.configure(
                    ResourcesUtils.getString(R.string.warm_tip),
                    ResourcesUtils.getString(R.string.person_login_after_deregister_desc),
                    ResourcesUtils.getString(R.string.cancel),
                    ResourcesUtils.getString(R.string.confirm),
                    titleVisible = true,
                    contentVisible = true,
                    cancelColor = R.color.ps_color_black_90,
                    confirmColor = R.color.color_cloud_blue
                )
                dialog.showWithListener(parentFragmentManager, "exit", object :DialogCallback{
                    override fun onResult(result: Boolean) {}

                    override fun onConfirm() {
                        lifecycleScope.launch {
                            // If cancelling the deregistration fails, nothing else happens and no
                            // login is tried.
                            if (!mViewModel.cancelDeregister(organization.id)) return@launch
                            // From login this reuses loginAndNavigate. Otherwise it logs in with
                            // the extra true argument and restarts the app on success.
                            if (fromLogin) {
                                lifecycleScope.launch {
                                    loginAndNavigate(organization)
                                }
                            } else {
                                // The loading indicator covers only the login call, not the
                                // cancelDeregister request before it.
                                setLoading(true)
                                val loginResult = findBlock<IBOrganization>().loginOrganization(organization, true)
                                setLoading(false)
                                if (loginResult.isSuccess()) {
                                    restartApp(activity)
                                } else {
                                    handleError(activity, loginResult.error())
                                }
                            }
                        }
                    }
                })
            }

            "enterprise" -> if (isNeedApproval) {
                // Enterprise members cannot undo this themselves. The toast asks them to contact
                // the enterprise administrator, for approval when approval is needed and for
                // handling otherwise.
                showToastText(activity, "请通知企业管理员进行审批")
            } else {
                showToastText(activity, "请通知管理员处理")
            }

            else -> {
                if (isNeedApproval) {
                    val dialog = ConfirmDialog()
                    dialog.configure(
                        ResourcesUtils.getString(R.string.warm_tip),
                        ResourcesUtils.getString(R.string.team_login_after_deregister_desc),
                        ResourcesUtils.getString(R.string.cancel),
                        ResourcesUtils.getString(R.string.confirm),
                        titleVisible = true,
                        contentVisible = true,
                        cancelColor = R.color.ps_color_black_90,
                        confirmColor = R.color.color_cloud_blue
                    )
                    dialog.showWithListener(parentFragmentManager, "exit", object: DialogCallback{
                        override fun onResult(result: Boolean) {}

                        override fun onConfirm() {
                            lifecycleScope.launch {
                                // Same sequence as in the personal case: cancel the
                                // deregistration, then log in through whichever path fromLogin
                                // selects.
                                if (!mViewModel.cancelDeregister(organization.id)) return@launch
                                if (fromLogin) {
                                    lifecycleScope.launch {
                                        loginAndNavigate(organization)
                                    }
                                } else {
                                    setLoading(true)
                                    val loginResult = findBlock<IBOrganization>().loginOrganization(organization, true)
                                    setLoading(false)
                                    if (loginResult.isSuccess()) {
                                        restartApp(activity)
                                    } else {
                                        handleError(activity, loginResult.error())
                                    }
                                }
                            }
                        }
                    })
                } else {
                    showToastText(activity, "请通知管理员处理”")
                }
            }
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        // Both values fall back to defaults when the intent or the extra is missing.
        fromLogin = activity.intent?.getBooleanExtra("key_is_login", false) ?: false
        loginType = activity.intent?.getStringExtra("key_login_type") ?: "phone"
        var dividerDecoration: DividerDecoration? = null
        // Scans the list's decorations and keeps the first DividerDecoration it finds.
        for (i in 0 until recyclerView.itemDecorationCount) {
            val decoration = recyclerView.getItemDecorationAt(i)
            if (decoration is DividerDecoration) {
                dividerDecoration = decoration
                break
            }
        }
        cosToolbar.setVisible()
        cosToolbar.setTitleText(R.string.management_enterprise)
        // The toolbar's back button goes through onBackPressed, so it gets the same confirmation
        // as the system back key.
        cosToolbar.setListener(object : CosToolbar.EmptyToolbarListener(){
            override fun onBackClick(view: View) {
                onBackPressed()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Always returns true, which consumes the back event. From login, a dialog offers logout as
     * the cancel button and continue-selecting as the confirm button. Its onResult finishes the
     * activity with RESULT_CANCELED, while onConfirm leaves the user on the list.
     */
    override fun onBackPressed(): Boolean {
        if (fromLogin) {
            val dialog = ConfirmDialog()
            dialog.configure(
                ResourcesUtils.getString(R.string.tip),
                ResourcesUtils.getString(R.string.widget_login_org_desc),
                ResourcesUtils.getString(R.string.logout),
                resources.getString(R.string.continue_select),
                titleVisible = true,
                contentVisible = true,
                cancelColor = R.color.ps_color_black_90,
                confirmColor = R.color.color_cloud_blue
            )
            dialog.showWithListener(parentFragmentManager, "exit", object: DialogCallback{
                override fun onResult(result: Boolean) {
                    activity.setResult(Activity.RESULT_CANCELED)
                    activity.finish()
                }

                override fun onConfirm() {}
            })
            return true
        } else {
            // Outside the login flow the activity finishes without setting a result.
            activity.finish()
            return true
        }
    }

    companion object {
        fun showExpiredDialog(activity: BaseActivity, organization: Organization) {
            // Counts the days since expiry by converting expireTime to milliseconds, using 0L when
            // the conversion gives null. TimeUnit.DAYS.convert truncates the difference. For
            // example, 29 days and 23 hours gives 29, which is under 30, while 30 days and 2 hours
            // gives 30, which takes the 30-or-more branch.
            val expiredDays =
                ((organization.extensionData?.expireTime).utc2normalTimeMillis() ?: 0L).run {
                    TimeUnit.DAYS.convert(
                        System.currentTimeMillis() - this,
                        TimeUnit.MILLISECONDS
                    )
                }
            // Shared with ExpiredDialogCallback. It becomes true only for admins within 30 days,
            // which both shows the cancel button and makes confirm open the renewal page.
            val ref = Ref.BooleanRef()
            val role = organization.orgUser?.role
            val message: String
            var leftButton: String = ""
            var rightButton: String = "知道了"
            // superAdmin and admin roles within 30 days get a renewal prompt with cancel and renew
            // buttons. At 30 days or more they are told the data is already gone, with a single
            // acknowledge button. Every other role is told to ask the super administrator to
            // renew.
            if (role == "superAdmin" || role == "admin") {
                if (expiredDays < 30) {
                    ref.element = true
                    message =
                        "您的企业网盘已过期${expiredDays}天，请马上续费。（若到期30天及以上未续期，数据将会被销毁且不可恢复）"
                    leftButton = "取消"
                    rightButton = "续费"
                } else {
                    message =
                        "您的企业网盘已过期${expiredDays}天，由于到期超出30天及以上未续期，数据已被销毁且不可恢复"
                }
            } else {
                message = if (expiredDays < 30) {
                    "当前版本已过期${expiredDays}天，无法进行操作，请联系超级管理员续费 "
                } else {
                    "当前版本已过期${expiredDays}天，无法进行操作，请联系超级管理员续费"
                }
            }
            val dialog = ConfirmDialog()
            dialog.configure(
                ResourcesUtils.getString(R.string.expired_tip),
                message,
                leftButton,
                rightButton,
                titleVisible = true,
                contentVisible = true,
                cancelVisible = ref.element,
                cancelColor = R.color.ps_color_black_90,
                confirmColor = R.color.color_cloud_blue
            )
            // Uses the given activity's fragment manager, because this companion function has no
            // fragment instance to take one from.
            dialog.showWithListener(activity.supportFragmentManager, "exit", ExpiredDialogCallback(ref, activity))
        }

        /**
         * Declared in the companion so it holds only the flag and the activity, not the fragment.
         * onConfirm opens the renewal page in SecureWebActivity only when the flag is set, and
         * onResult does nothing.
         */
        class ExpiredDialogCallback(
            private val ref: Ref.BooleanRef,
            private val activity: BaseActivity
        ) : DialogCallback {
            override fun onConfirm() {
                if (ref.element) {
                    SecureWebActivity.start(activity, "", "https://console.cloud.tencent.com/smh/official-list")
                }
            }

            override fun onResult(result: Boolean) {}
        }
    }
}
