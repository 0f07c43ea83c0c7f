/*
 * Maps a chosen menu value to an action: 5 shows details, 10 confirms a delete and ignores its
 * result, and 15 downloads. Other values do nothing.
 */
package app.preview2

import com.tencent.dcloud.common.widget.preview.gallery.GalleryActivity

internal class PlaybackTimeActionLambda(private val activity: GalleryActivity) : (Long) -> Unit {

    override fun invoke(value: Long) {
        when (value) {
            5L -> activity.showDetails()
            10L -> activity.confirmDelete(IgnoreResultLambda.instance)
            15L -> activity.download(true)
        }
    }
}
