/*
 * Runs after a permission request. When every permission is granted, it creates an image URI and
 * launches picture capture, and UriArrayCallback routes the result to the caller. Otherwise the
 * callback gets null.
 */
package app.preview

import android.net.Uri
import app.deviceinfo.ImageUriCreator
import app.login.SingleUriResultCallback
import com.tencent.dcloud.common.widget.preview.DocPreviewActivity

internal class PermissionResultHandler(
    private val activity: DocPreviewActivity,
    private val callback: (Array<Uri>?) -> Unit
) : Function1<Map<String, Boolean>, Unit> {
    override fun invoke(result: Map<String, Boolean>) {
        // all on an empty map returns true, so an empty result counts as granted.
        val granted = result.values.all { it }
        if (granted) {
            val dispatcher = UriArrayCallback(callback)

            val uri: Uri? = ImageUriCreator.createImageUri(activity)
            uri?.let {
                activity.takePictureLauncher?.launch(uri, SingleUriResultCallback(dispatcher, uri))
            }
        } else {
            callback(null)
        }
    }
}
