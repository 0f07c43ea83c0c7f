/*
 * Builds and shows the save-to-desk settings dialog when a view is clicked. It passes the
 * activity's support fragment manager and a new ShareToDeskToggle as the result callback. The
 * toggle receives the id of the picked entry, so the ids set here decide what happens.
 */
package app.share5

import android.view.View
import androidx.fragment.app.FragmentManager
import app.dialog.SortDialog
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.widget.SharingActivity

class SaveToDeskClickListener(private val activity: SharingActivity) : Function1<View, Unit> {
    override fun invoke(it: View) {
        // ShareToDeskToggle reads these ids: 1 enables saving, 0 (the cancel entry) is ignored,
        // and 2 or -1000 disable it.
        val optionItem1 = SortDialog.SelectViewData(1L, ResourcesUtils.getString(R.string.widget_allow))
        val optionItem2 =
            SortDialog.SelectViewData(2L, ResourcesUtils.getString(R.string.widget_forbidden))
        val optionItem3 = SortDialog.SelectViewData(-1000L, "")
        val optionItem4 = SortDialog.SelectViewData(0L, ResourcesUtils.getString(R.string.cancel))
        val arrayList = ArrayList<SortDialog.SelectViewData>()
        arrayList.add(optionItem1)
        arrayList.add(optionItem2)
        arrayList.add(optionItem3)
        arrayList.add(optionItem4)
        val title = ResourcesUtils.getString(R.string.widget_save_to_desk_settings_title)
        val dialog = SortDialog.newInstance(arrayList, title)
        val parentFragmentManager: FragmentManager = activity.supportFragmentManager
        // Each click creates a new ShareToDeskToggle bound to the same activity.
        dialog.showForResult(parentFragmentManager,"SaveToDiskClick", ShareToDeskToggle(activity))
    }
}
