/*
 * Shows the save-to-disk settings dialog with allow (id 1), forbidden (id 2), a blank entry (id
 * -1000) and cancel (id 0), unless the activity is invalid. The picked id goes to
 * SharingSwitchListener, which turns 1 into true and any other non-zero id into false for
 * canSaveToNetDisc.
 */
package sharing

import android.view.View
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.qcloud.smh.drive.common.biz.sharing.SharingSettingsActivity
import app.dialog.SortDialog
import app.dialog.SortDialog.SelectViewData

class SharingPermissionClickHandler(private val activity: SharingSettingsActivity) : Function1<View, Unit> {

    override fun invoke(p1: View) {
        if (activity.isInvalid()) {
            return
        }
        val list = ArrayList<SelectViewData>()
        val allow = SelectViewData(1L, activity.getString(R.string.widget_allow))
        val forbidden = SelectViewData(2L, activity.getString(R.string.widget_forbidden))
        val empty = SelectViewData(-1000, "")
        val cancel = SelectViewData(0, ResourcesUtils.getString(R.string.cancel))
        list.add(allow)
        list.add(forbidden)
        list.add(empty)
        list.add(cancel)
        SortDialog
            .newInstance(list, activity.getString(R.string.widget_save_to_desk_settings_title))
            .showForResult(activity.getSupportFragmentManager(), "SaveToDiskClick", SharingSwitchListener(activity))
    }

}
