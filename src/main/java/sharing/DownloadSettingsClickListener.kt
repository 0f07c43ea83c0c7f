/*
 * Shows a download-permission picker for the sharing settings screen and writes the choice into
 * the activity's sharingDetail. After each real change it redraws the download row and the modify
 * button. Each option's id decides the branch in the result callback: forbid, count limit, or no
 * limit. The count-limit option is shown only for non-directories. For personal organizations it
 * shows a toast instead of asking for a count. Otherwise it opens a numeric input dialog whose
 * value must parse and be at most 1000.
 */
package sharing

import android.view.View
import app.dialog.InputDialog
import app.dialog.SortDialog
import app.dialog.dismissDialogSafely
import app.files2.showToastRes
import app.files2.showToastText
import app.service.findBlock
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.protocol.iblock.organization.IBOrganization
import com.tencent.qcloud.smh.drive.common.biz.sharing.SharingSettingsActivity

class DownloadSettingsClickListener (private val sharingActivity: SharingSettingsActivity):
    (View) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") view: View) {
        // An invalid activity gets no dialog at all.
        if (sharingActivity.isInvalid()) {
            return
        }
        // The result callback branches on these ids: 2 forbids downloads, 3 asks for a count, 4
        // removes any limit and 0 cancels.
        val allowOption = SortDialog.SelectViewData(
            2L,
            ResourcesUtils.getString(R.string.widget_forbidden)
        )
        val countLimitOption = SortDialog.SelectViewData(
            3L,
            ResourcesUtils.getString(R.string.widget_limit_count)
        )
        val noLimitOption = SortDialog.SelectViewData(
            4L,
            ResourcesUtils.getString(R.string.widget_no_limit)
        )
        val allowTitle = sharingActivity.getString(R.string.widget_allow)
        // This blank entry has an id that no branch matches, so picking it changes nothing.
        val emptyLineOption = SortDialog.SelectViewData(
            -1000L, ""
        )
        val cancelOption = SortDialog.SelectViewData(
            0L, ResourcesUtils.getString(R.string.cancel)
        )
        val options = ArrayList<SortDialog.SelectViewData>()
        options.add(allowOption)
        // Directories get no count-limit choice, so for them id 3 cannot be returned.
        if (!sharingActivity.isDir) {
            options.add(countLimitOption)
        }
        options.add(noLimitOption)
        options.add(emptyLineOption)
        options.add(cancelOption)
        val dlg = SortDialog.newInstance(
            options,
            ResourcesUtils.getString(R.string.widget_download_settings_title)
        )
        // Ids 0 and -1000 match no branch and fall through untouched, while 1 is handled like 4.
        dlg.showForResult(sharingActivity.supportFragmentManager, "SaveToDiskClick") {
            if (it == 2L) {
                // Forbidding when downloads are already off does nothing, and downloadCount is
                // left as it was.
                if (sharingActivity.sharingDetail.canDownload) {
                    sharingActivity.sharingDetail.canDownload = false
                    sharingActivity.refreshDownloadRow()
                    sharingActivity.refreshDownloadRow()
                    sharingActivity.refreshModifyButton()
                }
            } else if (it == 3L) {
                // Only a non-null organization that reports itself personal gets the toast; a null
                // organization still reaches the input dialog.
                val user = findBlock(IBOrganization::class.java).currentOrganization
                if (user != null && user.isPersonal()) {
                    sharingActivity.showToastText("下载次数设置需升级团队版")
                } else {
                    val dlg = InputDialog()
                    dlg.setArgs(
                        ResourcesUtils.getString(R.string.widget_sharing_setting_dowloaded_count_str),
                        null,
                        4,
                        ResourcesUtils.getString(R.string.widget_download_edit_hint),
                        null,
                        ResourcesUtils.getString(R.string.cancel),
                        ResourcesUtils.getString(R.string.ok),
                        numberInput = true
                    )
                    dlg.showWithCallback(
                        sharingActivity.supportFragmentManager,
                        "CountDialog"
                    ) { dialog, inputContent, _ ->
                        var cnt: Long? = null
                        // Empty, non-numeric or out-of-Long-range input leaves cnt null, so "abc"
                        // ends in the failure toast.
                        try {
                            cnt = inputContent.toLong()
                        } catch (e: Exception) {

                        }
                        if (cnt == null) {
                            sharingActivity.showToastRes(R.string.widget_modify_fail_retry)
                        } else if (cnt > 1000) {
                            sharingActivity.showToastRes(R.string.widget_modify_fail_retry)
                        } else {
                            // Entering the count already stored, e.g. 5 while downloads are on
                            // with count 5, skips the update and only dismisses.
                            if (!(sharingActivity.sharingDetail.canDownload && sharingActivity.sharingDetail.downloadCount == cnt!!)) {
                                sharingActivity.sharingDetail.canDownload = true
                                sharingActivity.sharingDetail.downloadCount = cnt!!
                                sharingActivity.refreshDownloadRow()
                                sharingActivity.refreshDownloadRow()
                                sharingActivity.refreshModifyButton()
                            }
                            // Dismiss is called only after a valid count, not after either failure
                            // toast.
                            dialog.dismissDialogSafely( sharingActivity.supportFragmentManager, "CountDialog")
                        }
                    }
                }
            } else if (it == 4L || it == 1L) {
                // Downloads already on with no count means no limit is already set, so nothing is
                // redrawn; from forbidden or a counted limit it switches to unlimited.
                if (sharingActivity.sharingDetail.canDownload) {
                    if (sharingActivity.sharingDetail.downloadCount == null) {
                        return@showForResult
                    }
                }
                sharingActivity.sharingDetail.canDownload = true
                sharingActivity.sharingDetail.downloadCount = null
                sharingActivity.refreshDownloadRow()
                sharingActivity.refreshDownloadRow()
                sharingActivity.refreshModifyButton()
            }
        }
    }
}
