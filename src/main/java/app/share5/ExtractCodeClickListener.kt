/*
 * Builds a four-entry choice list for extraction-code settings when a view is clicked and shows it
 * through SortDialog, routing the chosen id to ExtractCodeOptionHandler for the same activity.
 */
package app.share5

import android.view.View
import app.dialog.SortDialog
import app.dialog.SortDialog.SelectViewData
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.widget.SharingActivity

class ExtractCodeClickListener(private val activity: SharingActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        val noOption = SelectViewData(2, ResourcesUtils.getString(R.string.widget_no_use_extractcode))
        val useOption = SelectViewData(3, ResourcesUtils.getString(R.string.widget_modify_extractcode))
        val cancelOption = SelectViewData(-1000, "")
        val quitOption = SelectViewData(0, ResourcesUtils.getString(R.string.cancel))
        val choices = ArrayList<SelectViewData>()
        choices.add(noOption)
        choices.add(useOption)
        choices.add(cancelOption)
        choices.add(quitOption)
        // ExtractCodeOptionHandler changes settings only for ids 2 and 3; picking the -1000 entry
        // with empty text or id 0, labeled cancel, still sends its click event but changes
        // nothing.
        SortDialog.newInstance(choices, ResourcesUtils.getString(R.string.widget_extractcode_settings_title))
                .showForResult(activity.supportFragmentManager, "ExtractCodeClick", ExtractCodeOptionHandler(activity))
    }
}
