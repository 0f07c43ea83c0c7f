package app.share5

import android.view.View
import app.dialog.SortDialog
import app.dialog.SortDialog.OptionItem
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.widget.SharingActivity

class ExtractCodeClickListener(private val activity: SharingActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        val noOption = OptionItem(2, ResourcesUtils.getString(R.string.widget_no_use_extractcode), 16)
        val useOption = OptionItem(3, ResourcesUtils.getString(R.string.widget_modify_extractcode), 16)
        val cancelOption = OptionItem(-1000, "", 16)
        val quitOption = OptionItem(0, ResourcesUtils.getString(R.string.cancel), 16)
        val choices = ArrayList<OptionItem>()
        choices.add(noOption)
        choices.add(useOption)
        choices.add(cancelOption)
        choices.add(quitOption)
        // ExtractCodeOptionHandler acts only on ids 2 and 3, so renumbering these items must be
        // mirrored there.
        SortDialog.ChoiceDialogBuilder.build(choices, ResourcesUtils.getString(R.string.widget_extractcode_settings_title))
                .showForResult(activity.supportFragmentManager, "ExtractCodeClick", ExtractCodeOptionHandler(activity))
    }
}
