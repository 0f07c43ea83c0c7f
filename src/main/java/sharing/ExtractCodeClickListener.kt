/*
 * On click, unless the activity is invalid, shows a selection dialog of extract-code choices and
 * passes the chosen item to ExtractCodeOptionHandler.
 */
package sharing

import android.view.View
import app.dialog.SortDialog
import com.tencent.cofile.R
import com.tencent.qcloud.smh.drive.common.biz.sharing.SharingSettingsActivity

class ExtractCodeClickListener(private val activity: SharingSettingsActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        if(!activity.isInvalid()) {
            val itemB = SortDialog.SelectViewData(2, activity.getString(R.string.widget_no_use_extractcode))
            val itemC = SortDialog.SelectViewData(3, activity.getString(R.string.widget_modify_extractcode))
            // Items appear in the order added, so the -1000 entry, with empty text, sits between
            // the two actions and cancel.
            val itemD = SortDialog.SelectViewData(-1000, "")
            val itemE = SortDialog.SelectViewData(0, activity.getString(R.string.cancel))
            val list = arrayListOf<SortDialog.SelectViewData>()
            list.add(itemB)
            list.add(itemC)
            list.add(itemD)
            list.add(itemE)
            val dialog = SortDialog.newInstance(list, activity.getString(R.string.widget_extractcode_settings_title))
            dialog.showForResult(activity.supportFragmentManager, "ExtractCodeClick",ExtractCodeOptionHandler(activity))
        }
    }
}
