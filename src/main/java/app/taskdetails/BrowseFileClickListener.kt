/*
 * Handles a click on the task dialog's path row by opening the file browser for the task's
 * directory and then closing the dialog. The constructor's space and team values are packed into a
 * Bundle for the "/biz_browse_impl/file" route. Navigation starts from the dialog's activity
 * before the dismiss call.
 */
package app.taskdetails

import android.os.Bundle
import android.view.View
import app.dialog.dismissDialogSafely
import app.files2.getFirstPathSegment
import app.share3.SpaceType
import com.tencent.cloud.smh.user.model.Team
import com.tencent.qcloud.router.core.Postcard
import app.util.BundleUtils

class BrowseFileClickListener(
    private val spaceId: String,
    private val spaceType: Int,
    private val path: String,
    private val teamId: Long,
    private val teamName: String,
    private val dialog: TaskDetailsDialogFragment,
) : View.OnClickListener {
    override fun onClick(v: View) {
        val args = Bundle().apply {
            putString("spaceId", spaceId)
            BundleUtils.put(this, "spaceType", SpaceType.fromValue(spaceType))
            // Only the value returned by getFirstPathSegment is passed, not the full task path.
            putString("directoryPath", path.getFirstPathSegment())
            // A teamId of 0 or below adds no Team, so the browser opens without team context.
            if (teamId > 0) {
                putParcelable("team", Team(teamId, teamName))
            }
        }
        Postcard("/biz_browse_impl/file", args).navigation(dialog.activity)
        dialog.dismissDialogSafely(dialog.parentFragmentManager, "TaskDetailsDialogFragment")
    }
}
