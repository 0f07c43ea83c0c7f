/*
 * Shows an allow/forbid picker for whether the share may be edited and stores the result in
 * sharingDetail.canModify. The edit row and the modify button are redrawn only when the stored
 * value really changes.
 */
package sharing

import android.view.View
import app.dialog.SortDialog
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.qcloud.smh.drive.common.biz.sharing.SharingSettingsActivity

class EditSettingsClickListener (private val sharingActivity: SharingSettingsActivity):
    (View) -> Unit {
    override fun invoke(@Suppress("UNUSED_PARAMETER") view: View) {
        if (sharingActivity.isInvalid()) {
            return
        }
        val allowOption = SortDialog.SelectViewData(
            1L,
            ResourcesUtils.getString(R.string.widget_allow)
        )
        val notAllowOption = SortDialog.SelectViewData(
            2L,
            ResourcesUtils.getString(R.string.widget_forbidden)
        )
        val emptyLineOption = SortDialog.SelectViewData(
            -1000L, ""
        )
        val cancelOption = SortDialog.SelectViewData(
            0L, ResourcesUtils.getString(R.string.cancel)
        )
        val options = ArrayList<SortDialog.SelectViewData>()
        options.add(allowOption)
        options.add(notAllowOption)
        options.add(emptyLineOption)
        options.add(cancelOption)
        val dlg = SortDialog.newInstance(
            options,
            ResourcesUtils.getString(R.string.widget_edit_settings_title)
        )
        dlg.showForResult(sharingActivity.supportFragmentManager, "SaveToDiskClick") {
            // Id 0 is cancel; only id 1 means allow, and every other nonzero id is treated as
            // forbid.
            if (it != 0L) {
                val allow = it == 1L
                // Picking the current setting again skips the redraw.
                if (sharingActivity.sharingDetail.canModify != allow) {
                    sharingActivity.sharingDetail.canModify = allow
                    sharingActivity.refreshEditRow()
                    sharingActivity.refreshModifyButton()
                }
            }
        }
    }
}
