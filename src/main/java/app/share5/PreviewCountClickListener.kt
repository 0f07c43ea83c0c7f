/*
 * Shows a SortDialog of preview-count options when a view is clicked and passes the chosen id to
 * PreviewCountOptionHandler for the same activity.
 */
package app.share5

import android.view.View
import app.dialog.SortDialog
import app.dialog.SortDialog.SelectViewData
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.widget.SharingActivity

class PreviewCountClickListener(private val activity: SharingActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        val countOption = SelectViewData(3, ResourcesUtils.getString(R.string.widget_limit_count))
        val noLimitOption = SelectViewData(4, ResourcesUtils.getString(R.string.widget_no_limit))
        val cancelOption = SelectViewData(-1000, "")
        val quitOption = SelectViewData(0, ResourcesUtils.getString(R.string.cancel))
        val choices = ArrayList<SelectViewData>()
        // Directories get no count-limit entry (id 3), so for them the dialog offers only no limit
        // (id 4), the -1000 entry with empty text and cancel (id 0).
        if (!activity.isDirectory) {
            choices.add(countOption)
        }
        choices.add(noLimitOption)
        choices.add(cancelOption)
        choices.add(quitOption)
        SortDialog.newInstance(choices, ResourcesUtils.getString(R.string.widget_preview_settings_title))
                .showForResult(activity.supportFragmentManager, "PreViewCountClick", PreviewCountOptionHandler(activity))
    }
}
