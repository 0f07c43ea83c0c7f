// Stand-in for PictureSelector's gallery (PictureSelector.create / PictureSelectionModel.forResult; PictureSelector 3 is
// not served by Maven Central), under the names the code uses. The gallery is the system's document picker: the picked
// files come back as content:// paths; camera, crop, compress, preview, sort, edit and the grid are the system
// picker's own and the options for them are accepted as they are.
package picker

import android.content.Context
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import app.callback.CancellableListCallback
import gallery.FileItem
import com.luck.picture.lib.engine.ImageEngine

/** The activity the picker opens from. */
class ImagePickerConfig(val activity: FragmentActivity)

/** The look of the picker; the system picker keeps the system theme, so only the mode is kept. */
class PickerStyle(val isDarkMode: Boolean)


object FileProviderUtils {
    fun createFileUri(context: Context, isDarkMode: Boolean) = PickerStyle(isDarkMode)
}

class ImagePickerBuilder(private val config: ImagePickerConfig) {
    private var singleSelect = false

    fun enableCamera() = this
    fun enableCrop() = this
    fun enableCompress() = this
    fun enablePreview() = this
    fun hideFolder() = this
    fun enableSort() = this
    fun enableEdit() = this
    fun setMaxCount() = this
    fun setShowCamera() = this
    fun setSpanCount() = this
    fun setShowVideo() = this
    fun setImageLoader(loader: ImageEngine) = this

    fun enableSingleSelect() = apply { singleSelect = true }

    /** Opens the picker; the picked files go to onResults (only the first one in single mode), none to onCancel. */
    fun setResultCallback(callback: CancellableListCallback<FileItem>) {
        lateinit var launcher: ActivityResultLauncher<String>
        launcher = config.activity.activityResultRegistry.register(
            "picker" + System.nanoTime(), ActivityResultContracts.GetMultipleContents()
        ) { uris ->
            launcher.unregister()
            val picked = (if (singleSelect) uris.take(1) else uris).mapTo(ArrayList()) { FileItem(it.toString()) }
            if (picked.isEmpty()) callback.onCancel() else callback.onResults(picked)
        }
        launcher.launch("image/*")
    }
}
