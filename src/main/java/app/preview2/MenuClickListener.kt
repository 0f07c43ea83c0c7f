/*
 * Handles a gallery menu click by action: 0 shares, 1 downloads with false, and anything else
 * opens a menu for the current media.
 */
package app.preview2

import android.view.View
import app.dialog.OperateDialog
import app.files2.dpToPxInt
import com.tencent.dcloud.common.widget.preview.BasePreviewActivity
import com.tencent.dcloud.common.widget.preview.gallery.GalleryActivity

internal class MenuClickListener(private val activity: GalleryActivity, private val action: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> activity.share()
            1 -> activity.download(false)
            else -> {
                val dialog = OperateDialog()
                // The options come from the media that is current when the click happens.
                val options = BasePreviewActivity.buildMenuItems(activity, activity.viewModel.getCurrentMedia(), false, false)
                // The converted value is not handed to the dialog
                10.dpToPxInt()
                dialog.configure(options, null, false)
                // The value chosen in the dialog goes to PlaybackTimeActionLambda, which acts only
                // on 5, 10 and 15.
                dialog.showForResult(activity.supportFragmentManager, "MoreDialogFragment", PlaybackTimeActionLambda(activity))
            }
        }
    }
}
