package com.tencent.qcloud.smh.drive.setting

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.TextView
import app.activity.BaseFragment
import app.ui.click.ClickDispatcher
import app.ui.click.ViewClickDispatcher
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.IBMonitor
import com.tencent.dcloud.common.protocol.iblock.IBPush
import com.tencent.dcloud.common.protocol.iblock.IBTinker
import com.tencent.dcloud.common.protocol.iblock.account.IBAccount
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.widget.view.CosToolbar
import app.config.AppConfig
import app.dialog.DialogCallback
import app.dialog.ValidPeriodDialog
import app.env.EnvType
import app.log.Logger2
import app.login.NavigationClickListener
import app.service.findBlock
import app.files2.showToastText
import app.config2.AppVersion

/**
 * Developer options screen; showEasterEgg mirrors the About screen's dialog but shows it through
 * the parent fragment manager.
 */
class DevSettingFragment : BaseFragment(R.layout.biz_setting_impl_dev_setting_fragment) {

    override fun initView(view: View) {
        requireView().findViewById<CosToolbar>(R.id.cosToolbar).listener =
            object : CosToolbar.EmptyToolbarListener(){
                override fun onBackClick(view: View) {
                    // Back finishes the whole host activity rather than popping this fragment.
                    activity.finish()
                }
            }
        requireView().findViewById<CosToolbar>(R.id.cosToolbar).titleText = "开发者选项"
        requireView().findViewById<TextView>(R.id.tvDevSwitchEnv).setOnClickListener(
            ClickDispatcher(this, 5)
        )
        requireView().findViewById<TextView>(R.id.tvDevShowInfo).setOnClickListener(
            ViewClickDispatcher(this, 6)
        )
        requireView().findViewById<TextView>(R.id.tvDevFunTest).setOnClickListener(
          NavigationClickListener.devSettings
        )
    }

    fun showEasterEgg() {
        val info = buildAppInfo(activity)
        ValidPeriodDialog().apply {
            ValidPeriodDialog.setup(
                this,
                title = ResourcesUtils.getString(R.string.app_info),
                content = info,
                cancel = ResourcesUtils.getString(R.string.cancel),
                confirm = ResourcesUtils.getString(R.string.copy)
            )
            show2(this@DevSettingFragment.parentFragmentManager, "EasterEgg", object : DialogCallback {
                override fun onConfirm() {
                    val clipboard = this@DevSettingFragment.activity
                        .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText("cofile", info))
                    showToastText(this@DevSettingFragment.activity, "复制成功！")
                    dismiss()
                }

                override fun onDismiss(fromUser: Boolean) {
                    dismiss()
                }
            })
        }
    }

    override fun initData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Named companion, so AboutActivity can call buildAppInfo without a fragment instance.
     */
    companion object AppInfoBuilder {

        /**
         * Builds one "key:value" line per entry; appendLine ends each line with "\n", matching the
         * explicit "\n" used for versionName.
         */
        fun buildAppInfo(context: Context): String {
            val builder = StringBuilder().apply {
                append("versionName").append(":").append(AppConfig.getVersionName(context)).append("\n")
                // Patch fields appear only when a Tinker patch is loaded; otherwise a single
                // buildNO line is written.
                if (findBlock<IBTinker>().isTinkerLoaded) {
                    append("buildNO").append(":")
                        .append(findBlock<IBTinker>().baseApkBuildNo).append("\n")
                    // Each appendLine closes its line, so the chained key that follows starts a
                    // new one.
                    append("patchVersionName").append(":").appendLine("2.6.7").append("patchBuildNO").append(":")
                            .appendLine(100000).append("patchVersionCode").append(":")
                            .appendLine(1020607)
                } else {
                    append("buildNO").append(":").appendLine(100000)
                }

                append("versionCode").append(":").appendLine(AppVersion.getVersionCode(context))
                append("verType").append(":").appendLine(0)
                append("lc").append(":").appendLine("YOUR_LC_KEY").append("channel").append(":")
                        .appendLine(AppConfig.getSdkVersion())
                // The key goes out before the env type is resolved, so the value lands on the same
                // line.
                append("env").append(":")
                Logger2.debugTagged("AppEnv", "envType:4")
                // Map the env type ordinal to its entry, UNKNOWN if none matches
                val envType = when (4) {
                    EnvType.DEV.ordinal -> EnvType.DEV
                    EnvType.TEST.ordinal -> EnvType.TEST
                    EnvType.TEST1.ordinal -> EnvType.TEST1
                    EnvType.TEST2.ordinal -> EnvType.TEST2
                    EnvType.PRE_RELEASE.ordinal -> EnvType.PRE_RELEASE
                    EnvType.RELEASE.ordinal -> EnvType.RELEASE
                    else -> EnvType.UNKNOWN
                }
                // Appends the enum's toString, normally its constant name.
                appendLine(envType)
                append("userId").append(":").appendLine(findBlock<IBAccount>().userId)
                append("organizationId").append(":").appendLine(findBlock<IBOrganization>().ensureCurrentOrganizationId())
                append("qimei").append(":").appendLine(findBlock<IBMonitor>().qimei)
                append("push").append(":").appendLine(findBlock<IBPush>().token)
                append("token").append(":").appendLine(findBlock<IBAccount>().ensureUserToken().token)
            }.toString()
            return builder
        }
    }
}
