/*
 * Starts a download of selected media, first asking the user when transfers are limited to Wi-Fi
 * and the device is not on Wi-Fi. downloadWithDialog gets the current activity and hands three
 * callbacks to showWifiConstraintDialog. Each callback launches startDownload in the activity's
 * lifecycle scope, with enableWifiConstraint set to null, true or false. startDownload shows a
 * loading indicator around the file-operation call, reports success by toast or failure through
 * handleError, and then records a tracking event.
 */
package download2

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.activity.handleError
import app.base.DownloadDestination
import app.base.DownloadKind
import app.base.FileType2
import app.base.TrackAppDownloadEvent
import app.deviceinfo.NetworkStateTracker
import app.dialog.ConfirmDialog
import app.files2.showToastRes
import app.service.BlockRegistry
import app.service.findBlock
import app.service.getCurrentActivity
import com.tencent.cloud.smh.api.error
import com.tencent.cloud.smh.api.isSuccess
import com.tencent.cloud.smh.user.model.SMHMediaLocator
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.fileopt.IBFileOpt
import com.tencent.dcloud.common.protocol.iblock.setting.IBSetting
import com.tencent.dcloud.common.widget.arch.BaseActivity
import kotlinx.coroutines.launch

suspend fun downloadWithDialog(
    list: List<SMHMediaLocator>,
    destination: DownloadDestination,
    fileType: FileType2,
    allowOverwrite: Boolean = false,
    silent: Boolean = false
) {
    // If the current activity is not a BaseActivity, or there is none, no dialog is shown and
    // nothing is downloaded.
    val ac = getCurrentActivity()
    if (ac is BaseActivity) {
        showWifiConstraintDialog(
            ac.supportFragmentManager,
            {
                // Runs when no dialog is needed, so no Wi-Fi choice is passed (null).
                ac.lifecycleScope.launch {
                    startDownload(ac,list,destination,fileType,allowOverwrite,silent,null)
                }
            },
            {
                // Passed as onForced; downloads with enableWifiConstraint set to true.
                ac.lifecycleScope.launch {
                    startDownload(ac,list,destination,fileType,allowOverwrite,silent,true)
                }
            },
            {
                // Passed as onUnforced; downloads with enableWifiConstraint set to false.
                ac.lifecycleScope.launch {
                    startDownload(ac,list,destination,fileType,allowOverwrite,silent,false)
                }
            }
        )
    }
}
suspend fun startDownload(ac: BaseActivity, list: List<SMHMediaLocator>, destination: DownloadDestination, fileType: FileType2, allowOverwrite: Boolean, silent: Boolean, enableWifiConstraint: Boolean?){
    val fileOpt = findBlock<IBFileOpt>()
    ac.toggleLoading(true)
    val result = fileOpt.downloadFiles(
        list,allowOverwrite,silent,enableWifiConstraint
    ).also {
        // Hides the loading indicator once downloadFiles returns, before the result is checked.
        ac.toggleLoading(false)
    }

    if (result.isSuccess()) {
        BlockRegistry.getInstance().context.showToastRes(R.string.toast_added_download_list)
    } else {
        BlockRegistry.getInstance().context.handleError(result.error())
    }
    // Tracks both success and failure. A single locator counts as SINGLE_DOWNLOAD; any other size,
    // for example 3 or an empty list, counts as BATCH_DOWNLOAD.
    TrackAppDownloadEvent(destination, if (list.size == 1) DownloadKind.SINGLE_DOWNLOAD else DownloadKind.BATCH_DOWNLOAD, fileType).track()
}

// Asks for confirmation when transfers are limited to Wi-Fi and the device is not on Wi-Fi.
suspend fun showWifiConstraintDialog(
    fragmentManager: FragmentManager,
    onNextAction: () -> Unit,
    onForced: () -> Unit,
    onUnforced: () -> Unit
): ConfirmDialog? {
    val userSettings = findBlock<IBSetting>().getUserSettings()
    // Only a setting that is explicitly true triggers the dialog. Null settings count as
    // unconstrained, so onNextAction runs at once and null is returned.
    if (userSettings?.transferConstrainWifi == true && !NetworkStateTracker.getCurrentState().isWifi()) {
        val dialog = ConfirmDialog()
        // Cancelable with back or a touch outside, as a DialogFragment is by default.
        dialog.configure(
            ResourcesUtils.getString(R.string.tip),
            ResourcesUtils.getString(R.string.transfer_constrain_wifi_content),
            ResourcesUtils.getString(R.string.no),
            ResourcesUtils.getString(R.string.yes),
            contentVisible = true
        )
        dialog.showWithResultListener(fragmentManager,"TransferConstrainWifiDialog", GroupViewModel(onForced, onUnforced))
        return dialog
    } else {
        onNextAction()
        return null
    }
}
