/*
 * Copies the share message built by the activity to the clipboard and shows a link-copied toast.
 */
package app.share5

import app.files2.showToastRes
import app.util3.AppUtils
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.SharingActivity

class CopyLinkCoroutine(private val activity: SharingActivity) {
    suspend fun copyLink() {
        var text: String? = activity.buildShareMessage(true)
        // With no message, nothing is copied and no toast shows.
        if (text != null) {
            AppUtils.copyText(activity, text)
            activity.showToastRes(R.string.link_copied)
        }
    }
}
