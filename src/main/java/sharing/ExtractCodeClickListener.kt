package sharing

import android.view.View
import app.dialog.SortDialog
import com.tencent.cofile.R
import com.tencent.qcloud.smh.drive.common.biz.sharing.SharingSettingsActivity

class ExtractCodeClickListener(private val activity: SharingSettingsActivity) : (View) -> Unit {
    override fun invoke(view: View) {
        if(!activity.isInvalid()) {
            val itemB = SortDialog.OptionItem(2, activity.getString(R.string.widget_no_use_extractcode), 16)
            val itemC = SortDialog.OptionItem(3, activity.getString(R.string.widget_modify_extractcode), 16)
            val itemD = SortDialog.OptionItem(-1000, "", 16)
            val itemE = SortDialog.OptionItem(0, activity.getString(R.string.cancel), 16)
            val list = arrayListOf<SortDialog.OptionItem>()
            list.add(itemB)
            list.add(itemC)
            list.add(itemD)
            list.add(itemE)
            val dialog = SortDialog.FACTORY.newInstance(list, activity.getString(R.string.widget_extractcode_settings_title))
            dialog.showForResult(activity.supportFragmentManager, "ExtractCodeClick",ExtractCodeOptionHandler(activity))
        }
    }
}
