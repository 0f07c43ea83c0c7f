// Stand-in for PictureSelector's listener of its selection bar (PictureSelector 3 is not served by Maven Central),
// under the name the code uses.
package callback

interface VisibilityCallback {
    fun onShow()
    fun onHide()
}
