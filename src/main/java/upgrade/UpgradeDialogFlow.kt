/*
 * Runs one upgrade check and, when an offer passes, shows a confirm dialog whose listener either
 * records an ignored version or starts the APK download. run fetches through UpgradeChecker,
 * filters the offer by the ignored version and needsUpgrade, and pauses non-forced offers for 24
 * hours before showing ConfirmDialog. State is shared through the checker: dataStore keeps
 * "ignoreVersion" and spHelper keeps "last_show_time". The dialog never dismisses itself, so the
 * listener decides when it closes.
 */
package upgrade

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.view.Gravity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.tencent.cloud.smh.api.SMHResult
import com.tencent.cloud.smh.api.data
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.upgrade.UpgradeInfo
import app.dialog.DialogCallback
import app.dialog.ConfirmDialog
import download.DownloadFileUtils
import app.activity.handleError
import kotlinx.coroutines.launch
import app.log.Logger2
import app.files2.showToastRes
import app.util3.AppUtils
import java.io.File

class UpgradeDialogFlow(
    private val checker: UpgradeChecker,
    private val manual: Boolean,
    private val context: Context,
    private val owner: LifecycleOwner,
    private val fragmentManager: FragmentManager,
) {

    class UpdateDialogListener(
        private val checker: UpgradeChecker,
        private val info: UpgradeInfo,
        private val context: Context,
        private val dialog: ConfirmDialog,
        private val owner: LifecycleOwner,
    ) : DialogCallback {

        /**
         * A true result stores code + dstBuildNo as ignoreVersion before closing. Example: code
         * 1020607 with dstBuildNo 5 stores 1020612. The code > 0 guard keeps 0 free, because run
         * reads a stored 0 as nothing ignored.
         */
        override fun onResult(result: Boolean) {
            if (result) {
                owner.lifecycleScope.launch {
                    val code = info.code + info.dstBuildNo
                    if (code > 0) {
                        checker.dataStore.setInt("ignoreVersion", code)
                    }
                    dialog.dismiss()
                }
            } else {
                dialog.dismiss()
            }
        }

        /**
         * Queues apkUrl with the system DownloadManager into update/<app label>.apk under the
         * external Downloads folder. When getExternalFilesDir returns null, it uses
         * filesDir/Downloads instead.
         */
        override fun onConfirm() {
            val url: String = info.apkUrl
            val appName = checker.context.packageManager
                .getApplicationLabel(checker.context.applicationInfo).toString()
            val uri = Uri.parse(url)
            val downloadManager =
                checker.context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val request = downloadManager.let {
                DownloadManager.Request(uri).apply {
                    setDescription(ResourcesUtils.getString(R.string.downloading_now))
                    setTitle(appName)
                    val dir = checker.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?:
                        File(checker.context.filesDir, "Downloads")
                    val apkDir = File(File(dir, "update"), "$appName.apk")
                    Logger2.debugTagged("DownloadBroadcastReceiver", "apkDir=" + apkDir.absolutePath)
                    setDestinationUri(Uri.fromFile(apkDir))
                    setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    setMimeType("application/vnd.android.package-archive")
                    allowScanningByMediaScanner()
                    setVisibleInDownloadsUi(true)
                }
            }
            // enqueue returns the id that DownloadFileUtils uses with the same manager to query
            // status.
            val downloadId = downloadManager.enqueue(request)
            DownloadFileUtils(downloadId, downloadManager).queryDownloadStatus()
            showToastRes(context, R.string.new_version_start)
            // A forced update keeps the dialog open, since it has no cancel button and no
            // auto-dismiss.
            if (!info.force) {
                dialog.dismiss()
            }
        }
    }

    suspend fun run() {
        val result: SMHResult<UpgradeInfo> = checker.fetchUpgradeInfo()
        if (result.isSuccess) {
            val updateInfo = result.data
            var isFilter = false
            if (manual) {
                // Skip versions the user chose to ignore
                val code = updateInfo.code
                val buildNo = updateInfo.dstBuildNo
                val ignoreBuildNo = checker.dataStore.getInt("ignoreVersion")
                // The offer passes only if its code + dstBuildNo exceeds the stored sum. Example:
                // a stored 1020612 blocks an offer summing to 1020612 but not one summing to
                // 1020613. A blocked offer leaves isFilter false.
                if (ignoreBuildNo == 0) {
                    isFilter = checker.needsUpgrade(updateInfo)
                } else if (ignoreBuildNo < (code + buildNo)) {
                    isFilter = checker.needsUpgrade(updateInfo)
                }
            } else {
                isFilter = checker.needsUpgrade(result.data)
            }
            if (isFilter) {
                // 没有到期间隔及时暂时不处理
                val updateInfo = result.data
                if (!updateInfo.force) {
                    // If the last dialog was under 86400000 ms (24 hours) ago and manual is true,
                    // run returns with no dialog or toast. Example: a dialog shown 10 hours ago
                    // suppresses this one.
                    val lastTime = checker.spHelper.getLong("last_show_time", 0L)
                    if (System.currentTimeMillis() - lastTime < 86400000L) {
                        if (manual) {
                            return
                        }
                    }
                }
                // With autoDismiss false only the listener closes the dialog. The
                // ignore-this-version select shows only for manual, non-forced offers.
                val dialog = ConfirmDialog()
                dialog.configure(
                    ResourcesUtils.getString(
                        R.string.new_version,
                        updateInfo.dstVersion,
                    ),
                    updateInfo.changeLog.joinToString(separator = "\r\n"),
                    ResourcesUtils.getString(R.string.cancel),
                    ResourcesUtils.getString(R.string.update_now),
                    titleVisible = true,
                    contentVisible = true,
                    cancelVisible = !updateInfo.force,
                    cancelColor = R.color.colorTextDisable,
                    confirmColor = R.color.colorAccent,
                    gravity = Gravity.LEFT,
                    closeVisible = false,
                    autoDismiss = false,
                    selectVisible = manual && !updateInfo.force,
                    selectText = ResourcesUtils.getString(R.string.ignore_this_version)
                )
                val ok = dialog.showWithResultListener(
                    fragmentManager,
                    "VersionUpdateDialog",
                    UpdateDialogListener(checker, updateInfo, context, dialog, owner)
                )
                // last_show_time is recorded, and AppUtils.flag set, only when the dialog was
                // actually shown, which starts the next pause.
                if (ok) {
                    val current = System.currentTimeMillis()
                    checker.spHelper.prefs.putLong("last_show_time", current)
                    AppUtils.flag = true
                }
            } else {
                // The no-new-version toast appears only when manual is false.
                if (!manual) {
                    showToastRes(context, R.string.no_updated_version)
                }
            }
        } else {
            // Fetch failures go to the shared error handler and show no dialog.
            handleError(context, result.error())
        }
    }
}
