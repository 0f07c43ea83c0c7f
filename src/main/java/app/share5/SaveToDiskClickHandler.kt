/*
 * Shows a download-settings dialog when the save-to-disk control is clicked and applies the chosen
 * option to the activity's shareDetail. Forbidding or allowing unlimited downloads changes
 * canDownload and downloadCount directly, reports a click event and then refreshes either the
 * download info or the share link. Choosing a limited count opens a number input dialog instead,
 * and CountDialogCallback applies the count it returns.
 */
package app.share5

import android.view.View
import app.dialog.InputDialog
import app.dialog.SortDialog
import app.files2.showToastText
import app.service.BeaconReporter
import app.service.findBlock
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.dcloud.common.widget.SharingActivity

/**
 * 保存到网盘点击回调（弹出下载设置选项，可设置下载次数）
 */
internal class SaveToDiskClickHandler(
    private val activity: SharingActivity
) : (View) -> Unit {

    override fun invoke(v: View) {
        // The numeric ids given to these items are the values the dialog result is compared
        // against below: 2 forbidden, 3 limited count, 4 no limit, 0 cancel.
        val FORBIDDEN = SortDialog.SelectViewData(2, ResourcesUtils.getString(R.string.widget_forbidden))
        val LIMIT = SortDialog.SelectViewData(3, ResourcesUtils.getString(R.string.widget_limit_count))
        val NO_LIMIT = SortDialog.SelectViewData(4, ResourcesUtils.getString(R.string.widget_no_limit))
        activity.getString(R.string.widget_allow)
        // The DIVIDER entry has id -1000 and an empty label, so selecting it matches no branch
        // below and changes nothing.
        val DIVIDER = SortDialog.SelectViewData(-1000, "")
        val CENCEL = SortDialog.SelectViewData(0, ResourcesUtils.getString(R.string.cancel))
        val items = ArrayList<SortDialog.SelectViewData>()
        items.add(FORBIDDEN)
        // The limited-count option is offered only for files, never for directories.
        if (!activity.isDirectory)
            items.add(LIMIT)
        items.add(NO_LIMIT)
        items.add(DIVIDER)
        items.add(CENCEL)
        val dialog = SortDialog.newInstance(items, ResourcesUtils.getString(R.string.widget_download_settings_title))
        dialog.showForResult(activity.supportFragmentManager, "SaveToDiskClick") {
            if (it == 2L) {
                // Forbidding is a no-op when downloads are already disabled, so no event or
                // refresh fires; downloadCount is left untouched here.
                if (activity.shareDetail.canDownload) {
                    activity.shareDetail.canDownload = false
                    val reporter = BeaconReporter()
                    reporter.withPageAction("share_page", "click")
                    reporter.putParam("download", "-1")
                    reporter.sendEvent("link_list", 0L)
                    if (activity.shareDetail.url == null) {
                        activity.refreshDownloadInfo()
                    } else {
                        activity.refreshShareLink()
                    }
                }
            } else if (it == 3L) {
                // A personal organization gets a toast instead of the count dialog, while a null
                // organization falls through to the dialog.
                val organization = findBlock(IBOrganization::class.java).currentOrganization
                if (organization != null && organization.isPersonal()) {
                    showToastText(activity, "下载次数设置需升级团队版")
                } else {
                    // 输入下载次数
                    val inputDialog = InputDialog()
                    // The dialog accepts numbers only; this handler does not apply the entered
                    // count itself.
                    inputDialog.setArgs(ResourcesUtils.getString(R.string.widget_sharing_setting_dowloaded_count_str),
                            null, 4,
                            ResourcesUtils.getString(R.string.widget_download_edit_hint),
                            null, ResourcesUtils.getString(R.string.cancel),
                            ResourcesUtils.getString(R.string.ok), numberInput = true)
                    inputDialog.showWithCallback(activity.supportFragmentManager, "CountDialog", CountDialogCallback(activity))
                }
            } else if (it == 4L || it == 1L) {
                // Acts only if downloads were disabled or a count was set; setting downloadCount
                // to null lifts any existing limit.
                if (!activity.shareDetail.canDownload || activity.shareDetail.downloadCount != null) {
                    activity.shareDetail.canDownload = true
                    activity.shareDetail.downloadCount = null
                    val reporter = BeaconReporter()
                    reporter.withPageAction("share_page", "click")
                    reporter.putParam("download", "-2")
                    reporter.sendEvent("link_list", 0L)
                    // The branch order is reversed from the forbidden case, but the effect is the
                    // same: refresh the link when a URL exists, otherwise only the download info.
                    if (activity.shareDetail.url != null) {
                        activity.refreshShareLink()
                    } else {
                        activity.refreshDownloadInfo()
                    }
                }
            }
        }
    }
}
