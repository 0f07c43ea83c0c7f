// Stand-in for PictureSelector's gallery fragment (PictureSelectorFragment; PictureSelector 3 is not served by Maven
// Central), under the name the code uses. The gallery is the system document picker, opened once the fragment is
// added: the picked media of the kind AppSettings.chooseMode names, at most AppSettings.maxSelectNum of them, become
// the selection and resultListener is told; picking none hands the host a cancelled result.
package gallery

import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.ui.clicks.ActionCallbacks
import global.AppSettings
import picker.PickerFragment
import picker.PickerHost
import selection.SelectedMediaHolder

class ApprovalViewModel : PickerFragment() {
    /** Told when media are picked. */
    var resultListener: ActionCallbacks.ActionCallback? = null

    private lateinit var launcher: ActivityResultLauncher<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        launcher = registerForActivityResult(ActivityResultContracts.GetMultipleContents()) { uris ->
            val selected = SelectedMediaHolder.getSelectedList()
            selected.clear()
            uris.take(AppSettings.maxSelectNum).mapTo(selected) { FileItem(it.toString()) }
            if (selected.isEmpty()) {
                AppSettings.selectDialog?.onHide()
                (activity as? PickerHost)?.onPickResult(SelectResult(0, null))
            } else {
                AppSettings.selectDialog?.onShow()
                resultListener?.call()
            }
        }
        if (savedInstanceState == null) {
            launcher.launch(
                when (AppSettings.chooseMode) {
                    1 -> "image/*"
                    2 -> "video/*"
                    3 -> "audio/*"
                    else -> "*/*"
                }
            )
        }
    }

    companion object {
        const val TAG = "PictureSelectorFragment"
    }
}
