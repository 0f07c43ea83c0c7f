/*
 * Shows a SortDialog with allow, forbidden, an empty-text -1000 entry and cancel when a view is
 * clicked, handing the chosen id to EditPermissionHandler for the same activity.
 */
package app.share5

import android.view.View
import app.dialog.SortDialog
import app.dialog.SortDialog.SelectViewData
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.widget.SharingActivity

class SaveToDiskClickListener(private val activity: SharingActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        val allowOption = SelectViewData(1, ResourcesUtils.getString(R.string.widget_allow))
        val forbiddenOption = SelectViewData(2, ResourcesUtils.getString(R.string.widget_forbidden))
        val cancelOption = SelectViewData(-1000, "")
        val quitOption = SelectViewData(0, ResourcesUtils.getString(R.string.cancel))
        // Entries are added in a fixed order and, unlike the preview-count list, none depends on
        // whether the activity shows a directory.
        val choices = ArrayList<SelectViewData>()
        choices.add(allowOption)
        choices.add(forbiddenOption)
        choices.add(cancelOption)
        choices.add(quitOption)
        // The picked item goes to EditPermissionHandler; ids 1 (allow) and 2 (forbidden) are the real
        // choices, and 0 is cancel.
        SortDialog.newInstance(choices, ResourcesUtils.getString(R.string.widget_edit_settings_title))
            .showForResult(activity.supportFragmentManager, "SaveToDiskClick", EditPermissionHandler(activity))
    }
}
