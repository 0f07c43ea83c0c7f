/*
 * Action 0 dismisses the sheet, and codes 1 to 4 send IDs 3, 6, 7 and 2 to resultCallback. Any
 * other code, such as 5, sends 9, and a null callback ignores the click.
 */
package app.upload

import android.view.View

internal class UploadSheetClickListener(internal val fragment: UploadSheetFragment, internal val action: Int) : View.OnClickListener {
   override fun onClick(v: View) {
      when (action) {
         0 -> fragment.dismiss()
         1 -> fragment.resultCallback?.onIdSelected(3L)
         2 -> fragment.resultCallback?.onIdSelected(6L)
         3 -> fragment.resultCallback?.onIdSelected(7L)
         4 -> fragment.resultCallback?.onIdSelected(2L)
         else -> fragment.resultCallback?.onIdSelected(9L)
      }
   }
}
