package app.share5

import android.view.View
import app.dialog.SortDialog
import app.dialog.SortDialog.OptionItem
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.widget.SharingActivity

class SaveToDiskClickListener(private val activity: SharingActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        val allowOption = OptionItem(1, ResourcesUtils.getString(R.string.widget_allow), 16)
        val forbiddenOption = OptionItem(2, ResourcesUtils.getString(R.string.widget_forbidden), 16)
        val cancelOption = OptionItem(-1000, "", 16)
        val quitOption = OptionItem(0, ResourcesUtils.getString(R.string.cancel), 16)
        val choices = ArrayList<OptionItem>()
        choices.add(allowOption)
        choices.add(forbiddenOption)
        choices.add(cancelOption)
        choices.add(quitOption)
        // The picked item goes to LoadChildrenState; ids 1 (allow) and 2 (forbidden) are the real
        // choices, and 0 is cancel.
        SortDialog.ChoiceDialogBuilder.build(choices, ResourcesUtils.getString(R.string.widget_edit_settings_title))
            .showForResult(activity.supportFragmentManager, "SaveToDiskClick", LoadChildrenState(activity))
    }
}
