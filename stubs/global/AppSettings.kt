// Stand-in for PictureSelector's selection config (PictureSelectionConfig; PictureSelector 3 is not served by Maven
// Central), under the name the code uses. The gallery of this stand-in is the system document picker
// (gallery.ApprovalViewModel): it reads the kind of media and the count; the other options are the system picker's own
// and are kept as set.
package global

import callback.VisibilityCallback
import picker.PickerStyle
import selection.SelectedMediaHolder
import com.luck.picture.lib.engine.ImageEngine

object AppSettings {
    /** 0 all media, 1 images, 2 videos, 3 audio. */
    @JvmField var chooseMode = 0
    @JvmField var selectionMode = 2
    @JvmField var maxSelectNum = 9
    @JvmField var videoSelectNum = 0
    @JvmField var cameraAction = -1
    @JvmField var camera = true
    @JvmField var isSingleMode = false
    @JvmField var isFluidContent = false
    @JvmField var isOriginalControl = false
    @JvmField var isGreyStyle = false
    @JvmField var isPreviewImage = true
    @JvmField var isPreviewVideo = true
    @JvmField var isDirectReturnSingle = false
    @JvmField var isActivityResultBack = false
    @JvmField var isReconfirmSelect = true
    @JvmField var isAutoPlay = false
    @JvmField var isSetLibraryName = false
    @JvmField var isReduceThisPage = false
    @JvmField var isOpenClickSound = false

    /** The style of the next picker. */
    @JvmField var cachedLoginFlag: PickerStyle? = null
    @JvmField var imageEngine: ImageEngine? = null
    @JvmField var dialogCallback: Any? = null
    @JvmField var onTakePhotoInterface: Any? = null
    /** Told when picked media are there to act on (onShow) and when none are (onHide). */
    @JvmField var selectDialog: VisibilityCallback? = null

    @JvmStatic
    fun getInstance() = this

    /** Back to the default options, with nothing selected. */
    @JvmStatic
    fun reset() {
        chooseMode = 0; selectionMode = 2; maxSelectNum = 9; videoSelectNum = 0; cameraAction = -1; camera = true
        isSingleMode = false; isFluidContent = false; isOriginalControl = false; isGreyStyle = false
        isPreviewImage = true; isPreviewVideo = true; isDirectReturnSingle = false; isActivityResultBack = false
        isReconfirmSelect = true; isAutoPlay = false; isSetLibraryName = false; isReduceThisPage = false
        isOpenClickSound = false
        SelectedMediaHolder.getSelectedList().clear()
    }

    /** Ends a picking session: defaults again, and the hooks of the closed screen let go. */
    @JvmStatic
    fun clear() {
        reset()
        cachedLoginFlag = null; imageEngine = null; dialogCallback = null; onTakePhotoInterface = null; selectDialog = null
    }

    @JvmStatic
    fun onDirectUpload() = clear()
}
