package app.share5

import android.view.View
import app.dialog.SortDialog
import app.dialog.SortDialog.OptionItem
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.dcloud.common.widget.SharingActivity

class PreviewCountClickListener(private val activity: SharingActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        val countOption = OptionItem(3, ResourcesUtils.getString(R.string.widget_limit_count), 16)
        val noLimitOption = OptionItem(4, ResourcesUtils.getString(R.string.widget_no_limit), 16)
        val cancelOption = OptionItem(-1000, "", 16)
        val quitOption = OptionItem(0, ResourcesUtils.getString(R.string.cancel), 16)
        val choices = ArrayList<OptionItem>()
        // Directories get no count-limit option, only no limit and cancel.
        if (!activity.isDirectory) {
            choices.add(countOption)
        }
        choices.add(noLimitOption)
        choices.add(cancelOption)
        choices.add(quitOption)
        // PreviewCountOptionHandler acts only on ids 3 and 4, so keep these ids in step with it.
        SortDialog.ChoiceDialogBuilder.build(choices, ResourcesUtils.getString(R.string.widget_preview_settings_title))
                .showForResult(activity.supportFragmentManager, "PreViewCountClick", PreviewCountOptionHandler(activity))
    }
}
