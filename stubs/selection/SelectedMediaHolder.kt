// Stand-in for PictureSelector's list of selected media (SelectedManager; PictureSelector 3 is not served by Maven
// Central), under the name the code uses.
package selection

import gallery.FileItem

object SelectedMediaHolder {
    private val selected = ArrayList<FileItem>()

    @JvmStatic
    fun getSelectedList(): ArrayList<FileItem> = selected

    /** A copy of the selection, to hand on in a result. */
    @JvmStatic
    fun selectedMediaList(): ArrayList<FileItem> = ArrayList(selected)
}
