/*
 * Handles row clicks in the settings activity, with the row picked by the integer type fixed at
 * construction. Type 0 opens the first local log file from the file log adapter as plain text in
 * another app. Type 1 asks for logout confirmation and runs AccountLogoutAction on confirm. Any
 * other value opens PrivateServerFragment inside CommonFragmentActivity, with a type of 1 in the
 * extras.
 */
package app.settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import app.bootstrap.getUriForFile
import app.files2.showToastText
import app.files2.startActivitySafely
import app.dialog.ConfirmDialog
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.widget.CommonFragmentActivity
import com.tencent.qcloud.core.logger.FileLogAdapter
import com.tencent.qcloud.core.logger.QCloudLogger
import com.tencent.qcloud.smh.drive.setting.PrivateServerFragment
import com.tencent.qcloud.smh.drive.setting.SettingsActivity

internal class SettingsClickListener2(
    private val activity: SettingsActivity,
    private val type: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                val activity = activity
                val logAdapter = QCloudLogger.getAdapter(FileLogAdapter::class.java)
                // One file is requested through getLogFilesDesc(1). A missing FileLogAdapter, a
                // null list and an empty list all leave logFiles null, which leads to the toast
                // branch.
                val logFiles = logAdapter?.getLogFilesDesc(1)?.takeIf { it.isNotEmpty() }
                if (logFiles != null) {
                    val file = logFiles[0]
                    val uri = file.getUriForFile(activity)
                    val openMediaIntent = Intent().apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        // The read grant lets the app that receives the intent open the file's
                        // URI. NEW_TASK is added as well, and startActivitySafely gets null as its
                        // second argument.
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        action = Intent.ACTION_VIEW
                        setDataAndType(uri, "text/plain")
                    }
                    activity.startActivitySafely(openMediaIntent, null)
                } else {
                    showToastText(activity, "本地日志为空")
                }
            }
            1 -> {
                val activity = activity
                val dialog = ConfirmDialog()
                // The dialog content is an empty string, so only the title and the two button
                // labels carry text.
                dialog.configure(
                    ResourcesUtils.getString(R.string.confirm_logout),
                    "",
                    ResourcesUtils.getString(R.string.cancel),
                    ResourcesUtils.getString(R.string.logout)
                )
                dialog.showWithConfirm(activity.supportFragmentManager, "ConfirmLogoutDialog", AccountLogoutAction(activity))
            }
            else -> {
                val context = activity
                val fragmentClass = PrivateServerFragment::class.java
                val bundle = Bundle().apply {
                    // This "type" of 1 travels in the extras for the hosted fragment, separate
                    // from the "className" extra that names the fragment class.
                    putInt("type", 1)
                }
                val intent = Intent(context, CommonFragmentActivity::class.java).apply {
                    putExtras(bundle)
                    putExtra("className", fragmentClass)
                }
                context.startActivity(intent)
            }
        }
    }

}
