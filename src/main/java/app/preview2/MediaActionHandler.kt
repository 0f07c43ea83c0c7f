/*
 * Runs a numeric menu action on the item currently shown in the gallery pager. Action 15 asks for
 * storage permission to save the item to the album, flagged as an image or a video from its URI
 * type. Action 16 wraps the item's file path in a file URI and opens it through a system chooser.
 * Other action ids do nothing.
 */
package app.preview2

import androidx.viewpager2.widget.ViewPager2
import app.bootstrap.getUriForFile
import app.bootstrap.isImageUri
import app.bootstrap.isVideoUri
import app.files2.openFileWithChooser
import com.tencent.cofile.R
import com.tencent.dcloud.common.widget.preview.gallery.GallerySimpleActivity
import java.io.File

class MediaActionHandler(private val activity: GallerySimpleActivity) : (Long) -> Unit {
    override fun invoke(actionId: Long) {
        if(actionId == 15L){
            val uri= activity.uris[activity.findViewById<ViewPager2>(R.id.view_pager).currentItem]
            // A URI that is neither video nor image falls through both branches, so nothing is
            // saved; a null path also skips the request.
            if (uri.isVideoUri(activity)) {
                val path = activity.uris[activity.findViewById<ViewPager2>(R.id.view_pager).currentItem].path
                path?.let {
                    GallerySimpleActivity.requestStoragePermission(activity, it, false)
                }

            } else if (uri.isImageUri(activity)) {
                val path = activity.uris[activity.findViewById<ViewPager2>(R.id.view_pager).currentItem].path
                path?.let {
                    GallerySimpleActivity.requestStoragePermission(activity, it, true)
                }

            }
        } else if(actionId == 16L){
            val path = activity.uris[activity.findViewById<ViewPager2>(R.id.view_pager).currentItem].path
            path?.let {
                val uri = File(it).getUriForFile(activity)
                activity.openFileWithChooser(uri)
            }
        }
    }
}
