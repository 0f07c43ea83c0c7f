/*
 * Opens a preview-settings choice dialog for shared media: limit-count (id 3), no-limit (id 4), a
 * blank entry (id -1000) and cancel (id 0). The chosen id goes to SharingPermissionOptionListener.
 * An invalid activity or directory media shows no dialog.
 */
package sharing

import android.view.View
import com.tencent.cloud.smh.api.model.MediaType
import com.tencent.cofile.R
import com.tencent.dcloud.base.ResourcesUtils
import com.tencent.qcloud.smh.drive.common.biz.sharing.SharingSettingsActivity
import app.dialog.SortDialog
import app.dialog.SortDialog.SelectViewData

class PreviewCountClickHandler(private val activity: SharingSettingsActivity) : Function1<View, Unit> {
    override fun invoke(p1: View) {
        if (activity.isInvalid()) {
            return
        }
        if (activity.sharedMedia?.type == MediaType.dir) {
            return
        }
        var string = ResourcesUtils.getString(R.string.widget_limit_count)
        val limit = SelectViewData(3, string)
        string = ResourcesUtils.getString(R.string.widget_no_limit)
        val noLimit = SelectViewData(4, string)
        val empty = SelectViewData(-1000, "")
        var string2 = ResourcesUtils.getString(R.string.cancel)
        val cancel = SelectViewData(0, string2)
        val list = ArrayList<SelectViewData>()
        // This is checked apart from the media type above. When isDir is true, the limit option is
        // dropped, leaving no-limit, the blank entry and cancel.
        if (!activity.isDir) {
            list.add(limit)
        }
        list.add(noLimit)
        list.add(empty)
        list.add(cancel)
        SortDialog
            .newInstance(list, ResourcesUtils.getString(R.string.widget_preview_settings_title))
            .showForResult(activity.getSupportFragmentManager(), "PreViewCountClick", SharingPermissionOptionListener(activity))
    }
}
