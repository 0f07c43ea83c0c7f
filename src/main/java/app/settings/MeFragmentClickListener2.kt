/*
 * Click handler for entries on the Me screen, with the branch chosen by the type passed at
 * construction; both branches fire a coroutine in the fragment's lifecycle scope alongside the
 * visible action.
 */
package app.settings

import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.dialog.ConfirmDialog
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.qcloud.smh.drive.setting.MeFragment
import com.tencent.qcloud.smh.drive.setting.SettingsActivity
import kotlinx.coroutines.launch

/**
 * A type of 0 opens settings; any other value shows a confirmation dialog whose outcome
 * OpenPcUrlAction runs on confirm.
 */
class MeFragmentClickListener2(
    private val fragment: MeFragment,
    private val type: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                // The task is launched without waiting for it, so settings open right away;
                // lifecycleScope cancels the task if the fragment is destroyed.
                fragment.lifecycleScope.launch { VersionSettingTask().run() }
                fragment.startActivity(Intent(fragment.context, SettingsActivity::class.java))
            }
            else -> {
                fragment.lifecycleScope.launch { VersionReportCoroutine() }
                // A new dialog is built on each click, with its cancel and OK labels read from
                // resources.
                val dialog = ConfirmDialog()
                // Warns that the app is about to open an external browser
                dialog.configure(
                    "\u6e29\u99a8\u63d0\u9192",
                    "\u5373\u5c06\u79bb\u5f00\u5e94\u7528\u524d\u5f80\u7b2c\u4e09\u65b9\u6d4f\u89c8\u5668\u8bbf\u95ee" +
                        ResourcesUtils.getString(R.string.app_name),
                    ResourcesUtils.getString(R.string.cancel),
                    ResourcesUtils.getString(R.string.ok),
                    titleVisible = true,
                    contentVisible = true
                )
                // The tag "Dump2PcWeb" identifies the dialog in parentFragmentManager, and
                // OpenPcUrlAction is given the fragment it works on.
                dialog.showWithConfirm(fragment.parentFragmentManager, "Dump2PcWeb", OpenPcUrlAction(fragment))
            }
        }
    }
}
