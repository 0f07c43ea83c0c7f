package app.saveas

import androidx.lifecycle.lifecycleScope
import com.tencent.dcloud.common.protocol.iblock.fileopt.directory.DirectoryMediaContext
import com.tencent.qcloud.smh.drive.browse.saveas.FileSaveAsActivity
import download2.showWifiConstraintDialog
import kotlinx.coroutines.launch

/**
 * Shows the dialog only when [reqId] is set; each choice launches its own task.
 */
suspend fun SaveAsDialogLauncher(
    reqId: String?,
    activity: FileSaveAsActivity,
    mediaContext: DirectoryMediaContext,
    uris: ArrayList<String>?
) {
    // A null reqId shows no dialog and starts no upload.
    reqId?.let {
        showWifiConstraintDialog(
            activity.supportFragmentManager,
            onNextAction = {
                activity.lifecycleScope.launch {
                    // Each choice runs in the activity's lifecycleScope, so it is cancelled with
                    // the activity, and this function returns before the upload finishes.
                    SaveDirectoryMediaTask(activity, reqId, mediaContext, uris).execute()
                }
            },
            onForced = {
                activity.lifecycleScope.launch {
                    // Differs from onUnforced only in the flag passed to uploadUris.
                    SaveAsConfirmCoroutine(activity, reqId, mediaContext, uris)
                }
            }, onUnforced = {
                activity.lifecycleScope.launch {
                    SaveAsNoOverwriteCoroutine(activity, reqId, mediaContext, uris)
                }
            }
        )
    }
}
