/*
 * Takes a multi-permission request result and, only if every entry was granted, launches the
 * save-to-album action in the activity's lifecycle scope.
 */
package app.preview2

import androidx.lifecycle.lifecycleScope
import com.tencent.dcloud.common.widget.preview.gallery.GallerySimpleActivity
import kotlinx.coroutines.launch

class PermissionResultHandler(
    private val activity: GallerySimpleActivity,
    private val isImage: Boolean,
    private val filePath: String,
) : (Map<String, Boolean>) -> Unit {
    override fun invoke(resultMap: Map<String, Boolean>) {
        // An empty map counts as granted, since all returns true when there are no entries.
        val isPermissionResultGranted = resultMap.all { it.value }
        if (isPermissionResultGranted) {
            activity.lifecycleScope.launch {
                SaveToAlbumAction(activity, isImage, filePath).run()
            }
        }
    }
}
